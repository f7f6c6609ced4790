/*
 * Callback receiving OrderResponseParser responses through MessageDispatcher.dispatchMarketData
 * under its lock.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.OrderResponseParser;

public interface MarketDataHandler {
	void onMarketData(OrderResponseParser response);
}
