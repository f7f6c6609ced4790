package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.IpoFeedHandler;

public interface ClientConfigListener {
	void onClientConfig(IpoFeedHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(IpoFeedHandler data) {
		onClientConfig(data);
	}
}
