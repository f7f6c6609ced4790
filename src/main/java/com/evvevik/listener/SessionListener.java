/*
 * Receives TradeMessage messages from Dispatcher.dispatchSession.
 */
package com.evvevik.listener;

import com.evvevik.messages.TradeMessage;

public interface SessionListener {
	
    public void onSession(TradeMessage message);

}
