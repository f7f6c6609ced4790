package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountInfoHandler;

public interface BalanceListener {
	void onBalance(AccountInfoHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(AccountInfoHandler data) {
		onBalance(data);
	}
}
