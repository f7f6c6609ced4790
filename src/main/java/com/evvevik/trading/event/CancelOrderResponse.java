package com.evvevik.trading.event;

import com.evvevik.trading.codes.OrderStatus;

/**
 * The gateway reply AyersTradeManager reads in onResponse, parsed by xml.handler.CancelOrderXmlHandler (which implements it).
 */
public interface CancelOrderResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	OrderStatus getAccountCode();
}
