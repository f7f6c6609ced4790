package com.evvevik.listener3;

/**
 * Callback interface with no arguments, where implementers react inside onRefresh.
 */
public interface RefreshListener {
	
	public void onRefresh();
}
