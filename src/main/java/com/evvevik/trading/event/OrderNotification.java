package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onProductInfo, parsed by xml.handler.ProductXmlHandler (which implements it).
 */
public interface OrderNotification {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
