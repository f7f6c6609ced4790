package com.evvevik.trading.event;

import com.evvevik.trading.codes.OrderStatus;

/**
 * The gateway reply AyersTradeManager reads in onOrderReply, parsed by xml.handler.OrderReplyHandler (which implements it).
 */
public interface OrderReply {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	OrderStatus getStatus();

	String getOrderNo();
}
