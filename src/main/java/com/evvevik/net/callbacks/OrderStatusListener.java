package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ProductXmlHandler;

public interface OrderStatusListener {
	void onOrderStatus(ProductXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ProductXmlHandler data) {
		onOrderStatus(data);
	}
}
