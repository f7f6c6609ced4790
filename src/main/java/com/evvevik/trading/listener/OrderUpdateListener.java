package com.evvevik.trading.listener;

import com.evvevik.trading.event.OrderNotification;
import com.evvevik.xml.handler.ProductXmlHandler;

/**
 * Receives the OrderNotification reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.OrderStatusListener this extends.
 */
public interface OrderUpdateListener extends com.evvevik.net.callbacks.OrderStatusListener {

	void onProductInfo(OrderNotification reply);

	@Override
	default void onOrderStatus(ProductXmlHandler data) {
		onProductInfo(data);
	}
}
