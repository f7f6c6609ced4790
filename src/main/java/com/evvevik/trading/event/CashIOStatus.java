package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onTextStatus, parsed by xml.handler.TextStatusHandler (which implements it).
 */
public interface CashIOStatus {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
