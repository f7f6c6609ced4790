package com.evvevik.core.listener;

/**
 * Told when the quote service reports error 200401 for the session (the login is used elsewhere).
 */
public interface StatusAlertListener {
	
	public void onStatusAlert();
}
