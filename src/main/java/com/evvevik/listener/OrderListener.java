/*
 * Receives AccountBalanceMessage messages from Dispatcher.dispatchOrder.
 */
package com.evvevik.listener;

import com.evvevik.messages.AccountBalanceMessage;

public interface OrderListener {

	public void onAccount(AccountBalanceMessage message);
	
}
