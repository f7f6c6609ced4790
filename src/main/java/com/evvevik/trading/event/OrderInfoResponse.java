package com.evvevik.trading.event;

import com.evvevik.trading.codes.OrderStatus;

/**
 * The gateway reply AyersTradeManager reads in onOrder, parsed by xml.handler.OrderXmlHandler (which implements it).
 */
public interface OrderInfoResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	OrderStatus getResult();
}
