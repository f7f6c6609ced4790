/*
 * Receives ConfirmationMessage messages from Dispatcher.dispatchTrade.
 */
package com.evvevik.listener;

import com.evvevik.messages.ConfirmationMessage;

public interface TradeListener {
	
    public void onTrade(ConfirmationMessage message);

}
