package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderResponseParser;

public interface MessageBoardListener {
	void onMessageBoard(OrderResponseParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderResponseParser data) {
		onMessageBoard(data);
	}
}
