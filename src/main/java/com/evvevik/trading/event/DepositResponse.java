package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onInfoResponse, parsed by xml.handler.InfoXmlHandler (which implements it).
 */
public interface DepositResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
