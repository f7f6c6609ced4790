package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onTextResponse, parsed by xml.handler.TextResponseHandler (which implements it).
 */
public interface CashIOResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
