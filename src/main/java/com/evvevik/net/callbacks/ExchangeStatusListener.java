package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullStatusHandler;

public interface ExchangeStatusListener {
	void onExchangeStatus(NullStatusHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(NullStatusHandler data) {
		onExchangeStatus(data);
	}
}
