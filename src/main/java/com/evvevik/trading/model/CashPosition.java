package com.evvevik.trading.model;

/**
 * Cash holding of a portfolio in one currency.
 */
public class CashPosition implements CashHoldingItem {

	private String ccy = null;
	private String amt = null;
	private String availAmt = null;
	private String rate = null;
	private String todayTradeNetAmt = null;
	private String unclearedAmt = null;

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getAvailAmt() {
		return availAmt;
	}

	public void setAvailAmt(String availAmt) {
		this.availAmt = availAmt;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getTodayTradeNetAmt() {
		return todayTradeNetAmt;
	}

	public void setTodayTradeNetAmt(String todayTradeNetAmt) {
		this.todayTradeNetAmt = todayTradeNetAmt;
	}

	public String getUnclearedAmt() {
		return unclearedAmt;
	}

	public void setUnclearedAmt(String unclearedAmt) {
		this.unclearedAmt = unclearedAmt;
	}

	@Override
	public String getCurrency() {
		return ccy;
	}

	@Override
	public String getPrice() {
		return rate;
	}

	@Override
	public String getQuantity() {
		return amt;
	}

	@Override
	public String getMarketValue() {
		return availAmt;
	}
}
