package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.HolidayXmlParser;

public interface OrderBookListener {
	void onOrderBook(HolidayXmlParser data);
}
