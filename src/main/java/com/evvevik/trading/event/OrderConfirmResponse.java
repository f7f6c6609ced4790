package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onOrderConfirmation, parsed by xml.handler.OrderConfirmXmlHandler (which implements it).
 */
public interface OrderConfirmResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.HashMap<String, String> getValues();
}
