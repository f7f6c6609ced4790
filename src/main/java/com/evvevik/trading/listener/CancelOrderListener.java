package com.evvevik.trading.listener;

import com.evvevik.trading.event.CancelOrderResponse;
import com.evvevik.xml.handler.CancelOrderXmlHandler;

/**
 * Receives the CancelOrderResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.QuoteDepthListener this extends.
 */
public interface CancelOrderListener extends com.evvevik.net.callbacks.QuoteDepthListener {

	void onResponse(CancelOrderResponse reply);

	@Override
	default void onQuoteDepth(CancelOrderXmlHandler data) {
		onResponse(data);
	}
}
