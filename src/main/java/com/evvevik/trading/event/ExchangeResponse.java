package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onExchangeList, parsed by xml.handler.ExchangeXmlHandler (which implements it).
 */
public interface ExchangeResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
