/*
 * Callback that EventDispatcher.dispatchPriceLevel calls, passing its code as index and value as
 * id.
 */
package com.evvevik.listeners;

public interface PriceLevelHandler {
	void onPriceLevel(short index, int id);	
}
