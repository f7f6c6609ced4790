package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.HolidayXmlParser;

public interface OrderBookListener {
	void onOrderBook(HolidayXmlParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(HolidayXmlParser data) {
		onOrderBook(data);
	}
}
