package com.evvevik.trading.listener;

import com.evvevik.trading.event.AccountBalanceResponse;
import com.evvevik.xml.handler.AccountXmlHandler;

/**
 * Receives the AccountBalanceResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.WatchlistListener this extends.
 */
public interface AccountBalanceListener extends com.evvevik.net.callbacks.WatchlistListener {

	void onAccountInfo(AccountBalanceResponse reply);

	@Override
	default void onWatchlist(AccountXmlHandler data) {
		onAccountInfo(data);
	}
}
