package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ReplyXmlHandler;

public interface CashIoNotificationListener {
	void onCashIoNotification(ReplyXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ReplyXmlHandler data) {
		onCashIoNotification(data);
	}
}
