package com.evvevik.trading.event;

import com.evvevik.trading.model.IPOApplicationItem;

/**
 * The gateway reply AyersTradeManager reads in onIpoApplications, parsed by xml.handler.IpoApplicationListParser (which implements it).
 */
public interface IPOApplicationResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.List<? extends IPOApplicationItem> getOrders();
}
