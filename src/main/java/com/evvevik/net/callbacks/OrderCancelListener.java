package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ProductListHandler;

public interface OrderCancelListener {
	void onOrderCancel(ProductListHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ProductListHandler data) {
		onOrderCancel(data);
	}
}
