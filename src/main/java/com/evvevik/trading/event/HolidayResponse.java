package com.evvevik.trading.event;

import com.evvevik.trading.model.HolidayItem;

/**
 * The gateway reply AyersTradeManager reads in onHolidays, parsed by xml.handler.HolidayXmlParser (which implements it).
 */
public interface HolidayResponse {

	boolean getBoolValue();

	String getText();

	String getStringValue();

	java.util.Map<String, ?> getHolidayTable();

	java.util.HashMap<String, ? extends HolidayItem> getHolidaysFor(String marketCode);
}
