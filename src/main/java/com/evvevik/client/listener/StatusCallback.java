package com.evvevik.client.listener;

/**
 * Told by SessionStatusListener once the session status is known.
 */
public interface StatusCallback {

	public void onReady();
}
