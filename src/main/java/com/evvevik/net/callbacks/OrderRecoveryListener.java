package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderConfirmXmlHandler;

public interface OrderRecoveryListener {
	void onOrderRecovery(OrderConfirmXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderConfirmXmlHandler data) {
		onOrderRecovery(data);
	}
}
