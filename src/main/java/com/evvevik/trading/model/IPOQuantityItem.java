package com.evvevik.trading.model;

/**
 * One IPOQuantity as AyersTradeManager reads it; the gateway reply parsers fill IpoQuantity, which implements it.
 */
public interface IPOQuantityItem {

	String getQuantity();

	String getAmount();

	String getDeposit();
}
