package com.evvevik.trading.model;

/**
 * One CashStatement as AyersTradeManager reads it; the gateway reply parsers fill Record, which implements it.
 */
public interface CashStatementItem {

	String getDescription();

	String getAmount();

	String getCurrency();

	String getDate();
}
