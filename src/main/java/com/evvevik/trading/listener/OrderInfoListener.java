package com.evvevik.trading.listener;

import com.evvevik.trading.event.OrderInfoResponse;
import com.evvevik.xml.handler.OrderXmlHandler;

/**
 * Receives the OrderInfoResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.MarketDataListener this extends.
 */
public interface OrderInfoListener extends com.evvevik.net.callbacks.MarketDataListener {

	void onOrder(OrderInfoResponse reply);

	@Override
	default void onMarketData(OrderXmlHandler data) {
		onOrder(data);
	}
}
