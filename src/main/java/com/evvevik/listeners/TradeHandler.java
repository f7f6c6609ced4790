/*
 * Callback receiving TradeResponseHandler responses through MessageDispatcher.dispatchTrade under
 * its lock.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.TradeResponseHandler;

public interface TradeHandler {
	void onTrade(TradeResponseHandler response);
}
