package com.evvevik.trading.event;

import com.evvevik.trading.model.CashIOItem;

/**
 * The gateway reply AyersTradeManager reads in onOrderList, parsed by xml.handler.CashIOHistoryHandler (which implements it).
 */
public interface CashIOHistoryResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.List<? extends CashIOItem> getRecords();
}
