package com.evvevik.trading.listener;

import com.evvevik.trading.event.PushResponse;
import com.evvevik.xml.handler.ReplyXmlHandler;

/**
 * Receives the PushResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.CashIoNotificationListener this extends.
 */
public interface PushListener extends com.evvevik.net.callbacks.CashIoNotificationListener {

	void onReply(PushResponse reply);

	@Override
	default void onCashIoNotification(ReplyXmlHandler data) {
		onReply(data);
	}
}
