package com.evvevik.trading.listener;

import com.evvevik.trading.event.ConnectionStatus;
import com.evvevik.xml.handler.NullStatusHandler;

/**
 * Receives the ConnectionStatus reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.ExchangeStatusListener this extends.
 */
public interface ConnectionStatusListener extends com.evvevik.net.callbacks.ExchangeStatusListener {

	void onNullStatus(ConnectionStatus reply);

	@Override
	default void onExchangeStatus(NullStatusHandler data) {
		onNullStatus(data);
	}
}
