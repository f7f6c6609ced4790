package com.evvevik.trading.model;

/**
 * One market holiday of an exchange.
 */
public class Holiday implements HolidayItem {

	private String exchangeCode = null;
	private String date = null;
	private String description = null;
	private String tradeDateOnly = null;

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTradeDateOnly() {
		return tradeDateOnly;
	}

	public void setTradeDateOnly(String tradeDateOnly) {
		this.tradeDateOnly = tradeDateOnly;
	}

	@Override
	public String getStatus() {
		return tradeDateOnly;
	}
}
