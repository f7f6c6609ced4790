/*
 * Callback that EventDispatcher.dispatchStatus calls, under its lock, with each short status code.
 */
package com.evvevik.listeners;

public interface StatusHandler {
	void onStatus(short status);
}
