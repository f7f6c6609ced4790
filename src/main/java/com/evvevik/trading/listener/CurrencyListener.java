package com.evvevik.trading.listener;

import com.evvevik.trading.event.CurrencyResponse;
import com.evvevik.xml.handler.CurrencyParser;

/**
 * Receives the CurrencyResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.SettingsListener this extends.
 */
public interface CurrencyListener extends com.evvevik.net.callbacks.SettingsListener {

	void onCurrencies(CurrencyResponse reply);

	@Override
	default void onSettings(CurrencyParser data) {
		onCurrencies(data);
	}
}
