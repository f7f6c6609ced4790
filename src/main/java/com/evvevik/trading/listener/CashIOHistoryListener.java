package com.evvevik.trading.listener;

import com.evvevik.trading.event.CashIOHistoryResponse;
import com.evvevik.xml.handler.CashIOHistoryHandler;

/**
 * Receives the CashIOHistoryResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.AlertListener this extends.
 */
public interface CashIOHistoryListener extends com.evvevik.net.callbacks.AlertListener {

	void onOrderList(CashIOHistoryResponse reply);

	@Override
	default void onAlert(CashIOHistoryHandler data) {
		onOrderList(data);
	}
}
