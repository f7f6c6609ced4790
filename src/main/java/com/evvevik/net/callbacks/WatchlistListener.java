package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountXmlHandler;

public interface WatchlistListener {
	void onWatchlist(AccountXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(AccountXmlHandler data) {
		onWatchlist(data);
	}
}
