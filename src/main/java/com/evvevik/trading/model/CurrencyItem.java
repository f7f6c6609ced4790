package com.evvevik.trading.model;

/**
 * One Currency as AyersTradeManager reads it; the gateway reply parsers fill Currency2, which implements it.
 */
public interface CurrencyItem {

	String getName();

	String getCode();

	String getRate();

	String getDecimals();

	boolean isDefault();
}
