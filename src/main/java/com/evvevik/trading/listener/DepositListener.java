package com.evvevik.trading.listener;

import com.evvevik.trading.event.DepositResponse;
import com.evvevik.xml.handler.InfoXmlHandler;

/**
 * Receives the DepositResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.TradeNotificationListener this extends.
 */
public interface DepositListener extends com.evvevik.net.callbacks.TradeNotificationListener {

	void onInfoResponse(DepositResponse reply);

	@Override
	default void onTradeNotification(InfoXmlHandler data) {
		onInfoResponse(data);
	}
}
