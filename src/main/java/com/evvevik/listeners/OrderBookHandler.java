/*
 * Callback receiving OrderXmlHandler responses through MessageDispatcher.dispatchOrderBook under
 * its lock.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.OrderXmlHandler;

public interface OrderBookHandler {
	void onOrderBook(OrderXmlHandler response);
}
