package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullResponseHandler;

public interface PortfolioListener {
	void onPortfolio(NullResponseHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(NullResponseHandler data) {
		onPortfolio(data);
	}
}
