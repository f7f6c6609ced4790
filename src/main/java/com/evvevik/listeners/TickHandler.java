/*
 * Callback that EventDispatcher.dispatchTick calls without locking, passing the tick value as id.
 */
package com.evvevik.listeners;

public interface TickHandler {
	void onTick(int id);	
}
