package com.evvevik.trading.listener;

import com.evvevik.trading.event.HolidayResponse;
import com.evvevik.xml.handler.HolidayXmlParser;

/**
 * Receives the HolidayResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.OrderBookListener this extends.
 */
public interface HolidayListener extends com.evvevik.net.callbacks.OrderBookListener {

	void onHolidays(HolidayResponse reply);

	@Override
	default void onOrderBook(HolidayXmlParser data) {
		onHolidays(data);
	}
}
