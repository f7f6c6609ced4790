package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onNullResponse, parsed by xml.handler.NullResponseHandler (which implements it).
 */
public interface ConnectionReply {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
