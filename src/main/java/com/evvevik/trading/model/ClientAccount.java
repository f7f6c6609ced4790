package com.evvevik.trading.model;

import com.evvevik.trading.codes.AccountType;

/**
 * One ClientAccount as AyersTradeManager reads it; the gateway reply parsers fill AccountEntry, which implements it.
 */
public interface ClientAccount {

	String getCode();

	AccountType getAccountType();
}
