package com.evvevik.trading.listener;

import com.evvevik.trading.event.OrderReply;
import com.evvevik.xml.handler.OrderReplyHandler;

/**
 * Receives the OrderReply reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.OrderModifyListener this extends.
 */
public interface OrderReplyListener extends com.evvevik.net.callbacks.OrderModifyListener {

	void onOrderReply(OrderReply reply);

	@Override
	default void onOrderModify(OrderReplyHandler data) {
		onOrderReply(data);
	}
}
