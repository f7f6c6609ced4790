package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullResponseHandler;

public interface PortfolioListener {
	void onPortfolio(NullResponseHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(NullResponseHandler data) {
		onPortfolio(data);
	}

	/** The portfolio reply (xml.handler.PortfolioHandler), delivered through EventDispatcher.addListener. */
	default void onPortfolio(com.evvevik.trading.event.PortfolioResponse portfolio) {
	}
}
