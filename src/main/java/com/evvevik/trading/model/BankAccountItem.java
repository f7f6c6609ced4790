package com.evvevik.trading.model;

/**
 * One BankAccount as AyersTradeManager reads it; the gateway reply parsers fill PayeeRecord, which implements it.
 */
public interface BankAccountItem {

	String getAccountNo();

	String getBankName();

	String getBankCode();

	boolean isPrimary();

	String getCurrency();
}
