package com.evvevik.trading.listener;

import com.evvevik.trading.event.CashIOResponse;
import com.evvevik.xml.handler.TextResponseHandler;

/**
 * Receives the CashIOResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.SymbolSearchListener this extends.
 */
public interface CashIOListener extends com.evvevik.net.callbacks.SymbolSearchListener {

	void onTextResponse(CashIOResponse reply);

	@Override
	default void onSymbolSearch(TextResponseHandler data) {
		onTextResponse(data);
	}
}
