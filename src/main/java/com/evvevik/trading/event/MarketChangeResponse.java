package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onNullData, parsed by xml.handler.NullDataHandler (which implements it).
 */
public interface MarketChangeResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
