package com.evvevik.trading.event;

import com.evvevik.trading.model.CashStatementItem;

/**
 * The gateway reply AyersTradeManager reads in onRecords, parsed by xml.handler.RecordXmlParser (which implements it).
 */
public interface CashStatementResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.List<? extends CashStatementItem> getRecords();
}
