package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.InfoXmlHandler;

public interface TradeNotificationListener {
	void onTradeNotification(InfoXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(InfoXmlHandler data) {
		onTradeNotification(data);
	}
}
