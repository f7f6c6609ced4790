package com.evvevik.trading.listener;

import com.evvevik.trading.event.CashIOStatus;
import com.evvevik.xml.handler.TextStatusHandler;

/**
 * Receives the CashIOStatus reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.ChartListener this extends.
 */
public interface CashIOStatusListener extends com.evvevik.net.callbacks.ChartListener {

	void onTextStatus(CashIOStatus reply);

	@Override
	default void onChart(TextStatusHandler data) {
		onTextStatus(data);
	}
}
