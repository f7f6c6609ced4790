package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TextDataHandler;

public interface OrderNotificationListener {
	void onOrderNotification(TextDataHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(TextDataHandler data) {
		onOrderNotification(data);
	}
}
