/*
 * Receives AuthResponse messages from Dispatcher.dispatchAlert.
 */
package com.evvevik.listener;

import com.evvevik.messages.AuthResponse;

public interface AlertListener {

	public void onAlert(AuthResponse message);
	
}
