package com.evvevik.trading.listener;

import com.evvevik.trading.event.OrderConfirmResponse;
import com.evvevik.xml.handler.OrderConfirmXmlHandler;

/**
 * Receives the OrderConfirmResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.OrderRecoveryListener this extends.
 */
public interface OrderConfirmListener extends com.evvevik.net.callbacks.OrderRecoveryListener {

	void onOrderConfirmation(OrderConfirmResponse reply);

	@Override
	default void onOrderRecovery(OrderConfirmXmlHandler data) {
		onOrderConfirmation(data);
	}
}
