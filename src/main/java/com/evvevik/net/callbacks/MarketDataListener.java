package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderXmlHandler;

public interface MarketDataListener {
	void onMarketData(OrderXmlHandler data);
}
