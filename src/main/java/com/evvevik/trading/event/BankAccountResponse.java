package com.evvevik.trading.event;

import com.evvevik.trading.model.BankAccountItem;

/**
 * The gateway reply AyersTradeManager reads in onPayees, parsed by xml.handler.BankAccountListParser (which implements it).
 */
public interface BankAccountResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.List<? extends BankAccountItem> getRecords();
}
