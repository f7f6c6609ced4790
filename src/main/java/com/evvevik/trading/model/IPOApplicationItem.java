package com.evvevik.trading.model;

/**
 * One IPOApplication as AyersTradeManager reads it; the gateway reply parsers fill IpoApplicationRecord, which implements it.
 */
public interface IPOApplicationItem {

	String getApplicationId();

	String getStockCode();

	String getMarketCode();

	String getQuantity();

	String getAmount();

	String getApplyTime();

	String getStatus();

	String getAllottedQty();

	String getRefundAmount();

	String getRemark();
}
