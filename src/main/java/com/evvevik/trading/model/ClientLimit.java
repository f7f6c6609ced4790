package com.evvevik.trading.model;

/**
 * One limit of the client (code and value).
 */
public class ClientLimit {

	private String limitCode = null;
	private String limitValue = null;

	public String getLimitCode() {
		return limitCode;
	}

	public void setLimitCode(String limitCode) {
		this.limitCode = limitCode;
	}

	public String getLimitValue() {
		return limitValue;
	}

	public void setLimitValue(String limitValue) {
		this.limitValue = limitValue;
	}
}
