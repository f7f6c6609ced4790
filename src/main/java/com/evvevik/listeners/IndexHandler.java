/*
 * Callback receiving StockOrderParser responses through MessageDispatcher.dispatchIndex under its
 * lock.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.StockOrderParser;

public interface IndexHandler {
	void onIndex(StockOrderParser response);
}
