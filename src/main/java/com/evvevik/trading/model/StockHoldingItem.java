package com.evvevik.trading.model;

/**
 * One StockHolding as AyersTradeManager reads it; the gateway reply parsers fill ProductPosition, which implements it.
 */
public interface StockHoldingItem {

	String getMarketCode();

	String getQuantity();

	String getPrice();

	String getMarketValue();

	String getProductCode();

	String getAvgPrice();

	String getCurrency();
}
