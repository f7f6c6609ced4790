package com.evvevik.trading.event;

import com.evvevik.trading.model.IPOItem;

/**
 * The gateway reply AyersTradeManager reads in onIpoFeed, parsed by xml.handler.IpoFeedHandler (which implements it).
 */
public interface IPOResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.List<? extends IPOItem> getIpos();
}
