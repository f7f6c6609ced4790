package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderListHandler;

public interface AlertListener {
	void onAlert(OrderListHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderListHandler data) {
		onAlert(data);
	}
}
