package com.evvevik.trading.listener;

import com.evvevik.trading.event.ConnectionReply;
import com.evvevik.xml.handler.NullResponseHandler;

/**
 * Receives the ConnectionReply reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.PortfolioListener this extends.
 */
public interface ConnectionReplyListener extends com.evvevik.net.callbacks.PortfolioListener {

	void onNullResponse(ConnectionReply reply);

	@Override
	default void onPortfolio(NullResponseHandler data) {
		onNullResponse(data);
	}
}
