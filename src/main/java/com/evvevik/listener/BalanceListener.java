/*
 * Receives NamedListMessage messages from Dispatcher.dispatchBalance.
 */
package com.evvevik.listener;

import com.evvevik.messages.NamedListMessage;

public interface BalanceListener {

	public void onBalance(NamedListMessage message);

}
