package com.evvevik.trading.model;

/**
 * One CashHolding as AyersTradeManager reads it; the gateway reply parsers fill CashPosition, which implements it.
 */
public interface CashHoldingItem {

	String getCurrency();

	String getPrice();

	String getQuantity();

	String getMarketValue();
}
