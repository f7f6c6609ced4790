package com.evvevik.listener3;

/**
 * Lifecycle callback interface for an integer state change, plus start, stop and error
 * notifications.
 */
public interface StateListener {
		
  public void onStateChanged(int state);
	
	public void onStart();
	
  public void onStop();
  
  public void onError();
}
