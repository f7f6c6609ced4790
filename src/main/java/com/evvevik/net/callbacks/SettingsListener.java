package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.CurrencyParser;

public interface SettingsListener {
	void onSettings(CurrencyParser data);
}
