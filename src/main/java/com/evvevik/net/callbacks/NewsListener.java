package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderListParser2;

public interface NewsListener {
	void onNews(OrderListParser2 data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderListParser2 data) {
		onNews(data);
	}
}
