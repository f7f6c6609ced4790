package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderReplyHandler;

public interface OrderModifyListener {
	void onOrderModify(OrderReplyHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderReplyHandler data) {
		onOrderModify(data);
	}
}
