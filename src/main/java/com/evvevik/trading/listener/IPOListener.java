package com.evvevik.trading.listener;

import com.evvevik.trading.event.IPOResponse;
import com.evvevik.xml.handler.IpoFeedHandler;

/**
 * Receives the IPOResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.ClientConfigListener this extends.
 */
public interface IPOListener extends com.evvevik.net.callbacks.ClientConfigListener {

	void onIpoFeed(IPOResponse reply);

	@Override
	default void onClientConfig(IpoFeedHandler data) {
		onIpoFeed(data);
	}
}
