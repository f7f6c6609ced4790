package com.evvevik.trading.listener;

import com.evvevik.trading.event.IPOApplicationResponse;
import com.evvevik.xml.handler.IpoApplicationListParser;

/**
 * Receives the IPOApplicationResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.NewsListener this extends.
 */
public interface IPOApplicationListener extends com.evvevik.net.callbacks.NewsListener {

	void onIpoApplications(IPOApplicationResponse reply);

	@Override
	default void onNews(IpoApplicationListParser data) {
		onIpoApplications(data);
	}
}
