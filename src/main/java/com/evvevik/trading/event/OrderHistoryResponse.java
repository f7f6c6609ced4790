package com.evvevik.trading.event;

import com.evvevik.trading.model.OrderItem;

/**
 * The gateway reply AyersTradeManager reads in onOrderResponse, parsed by xml.handler.OrderResponseParser (which implements it).
 */
public interface OrderHistoryResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.List<? extends OrderItem> getOrders();
}
