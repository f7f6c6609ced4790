package com.evvevik.trading.model;

/**
 * A currency of the gateway with its exchange rates.
 */
public class Currency2 implements CurrencyItem {

	private String ccy = null;
	private String rate = null;
	private String bidRate = null;
	private String askRate = null;
	private boolean baseCcy = false;

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getBidRate() {
		return bidRate;
	}

	public void setBidRate(String bidRate) {
		this.bidRate = bidRate;
	}

	public String getAskRate() {
		return askRate;
	}

	public void setAskRate(String askRate) {
		this.askRate = askRate;
	}

	public boolean isBaseCcy() {
		return baseCcy;
	}

	public void setBaseCcy(boolean baseCcy) {
		this.baseCcy = baseCcy;
	}

	@Override
	public String getName() {
		return ccy;
	}

	@Override
	public String getCode() {
		return ccy;
	}

	@Override
	public String getDecimals() {
		return null;
	}

	@Override
	public boolean isDefault() {
		return baseCcy;
	}
}
