package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderXmlHandler;

public interface MarketDataListener {
	void onMarketData(OrderXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderXmlHandler data) {
		onMarketData(data);
	}
}
