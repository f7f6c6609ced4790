package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onInformation, parsed by xml.handler.InformationHandler (which implements it).
 */
public interface WithdrawalResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
