package com.evvevik.trading.listener;

import com.evvevik.trading.event.MarketChangeResponse;
import com.evvevik.xml.handler.NullDataHandler;

/**
 * Receives the MarketChangeResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.LogoutListener this extends.
 */
public interface MarketChangeListener extends com.evvevik.net.callbacks.LogoutListener {

	void onNullData(MarketChangeResponse reply);

	@Override
	default void onLogout(NullDataHandler data) {
		onNullData(data);
	}
}
