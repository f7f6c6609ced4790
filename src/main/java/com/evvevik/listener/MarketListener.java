/*
 * Receives GoodbyeMessage messages from Dispatcher.dispatchMarket.
 */
package com.evvevik.listener;

import com.evvevik.messages.GoodbyeMessage;

public interface MarketListener {
	
    public void onMarket(GoodbyeMessage message);

}
