package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountSaxHandler;

public interface HoldingListener {
	void onHolding(AccountSaxHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(AccountSaxHandler data) {
		onHolding(data);
	}
}
