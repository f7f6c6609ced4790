package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ExchangeXmlHandler;

public interface TradeHistoryListener {
	void onTradeHistory(ExchangeXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ExchangeXmlHandler data) {
		onTradeHistory(data);
	}
}
