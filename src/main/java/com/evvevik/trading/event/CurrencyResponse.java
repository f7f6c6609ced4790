package com.evvevik.trading.event;

import com.evvevik.trading.model.CurrencyItem;

/**
 * The gateway reply AyersTradeManager reads in onCurrencies, parsed by xml.handler.CurrencyParser (which implements it).
 */
public interface CurrencyResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.HashMap<String, ? extends CurrencyItem> getCurrencyMap();
}
