package com.evvevik.trading.listener;

import com.evvevik.trading.event.OrderHistoryResponse;
import com.evvevik.xml.handler.OrderResponseParser;

/**
 * Receives the OrderHistoryResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.MessageBoardListener this extends.
 */
public interface OrderHistoryListener extends com.evvevik.net.callbacks.MessageBoardListener {

	void onOrderResponse(OrderHistoryResponse reply);

	@Override
	default void onMessageBoard(OrderResponseParser data) {
		onOrderResponse(data);
	}
}
