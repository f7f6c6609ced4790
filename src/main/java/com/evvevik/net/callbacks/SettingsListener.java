package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.CurrencyParser;

public interface SettingsListener {
	void onSettings(CurrencyParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(CurrencyParser data) {
		onSettings(data);
	}
}
