package com.evvevik.trading.model;

/**
 * One Holiday as AyersTradeManager reads it; the gateway reply parsers fill Holiday, which implements it.
 */
public interface HolidayItem {

	String getStatus();

	String getDescription();
}
