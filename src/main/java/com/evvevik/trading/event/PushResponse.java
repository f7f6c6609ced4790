package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onReply, parsed by xml.handler.ReplyXmlHandler (which implements it).
 */
public interface PushResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
