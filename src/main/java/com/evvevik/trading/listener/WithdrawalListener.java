package com.evvevik.trading.listener;

import com.evvevik.trading.event.WithdrawalResponse;
import com.evvevik.xml.handler.InformationHandler;

/**
 * Receives the WithdrawalResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.QuoteListener this extends.
 */
public interface WithdrawalListener extends com.evvevik.net.callbacks.QuoteListener {

	void onInformation(WithdrawalResponse reply);

	@Override
	default void onQuote(InformationHandler data) {
		onInformation(data);
	}
}
