package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onNullStatus, parsed by xml.handler.NullStatusHandler (which implements it).
 */
public interface ConnectionStatus {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
