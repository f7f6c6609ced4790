package com.evvevik.trading.listener;

import com.evvevik.trading.event.ExchangeResponse;
import com.evvevik.xml.handler.ExchangeXmlHandler;

/**
 * Receives the ExchangeResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.TradeHistoryListener this extends.
 */
public interface ExchangeListener extends com.evvevik.net.callbacks.TradeHistoryListener {

	void onExchangeList(ExchangeResponse reply);

	@Override
	default void onTradeHistory(ExchangeXmlHandler data) {
		onExchangeList(data);
	}
}
