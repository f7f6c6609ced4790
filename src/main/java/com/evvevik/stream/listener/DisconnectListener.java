package com.evvevik.stream.listener;

/**
 * Called by ConnectionManager.handleDisconnect with the byte cause it was given.
 */
public interface DisconnectListener {

	public void onDisconnect (byte code);
	
} // End of Class DisconnectListener
