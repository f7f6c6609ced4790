package com.evvevik.trading.event;

/**
 * The gateway reply AyersTradeManager reads in onProductUpdate, parsed by xml.handler.TradeListParser2 (which implements it).
 */
public interface ProductUpdate {

	boolean getBoolValue();

	String getText();

	String getStringValue();
}
