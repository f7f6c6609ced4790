package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.SaxMessageParser;

public interface OrderRejectListener {
	void onOrderReject(SaxMessageParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(SaxMessageParser data) {
		onOrderReject(data);
	}
}
