/*
 * Mutable trade record of a symbol, an exchange and four long times, with setters only.
 */
package com.evvevik.quote.model;

public class Trade
{
	private String symbol;
	private String exchange;
	/**
	 * The times have no initialiser, so they start at Java's default 0 rather than -1.
	 */
	private long openTime;
	private long closeTime;
	private long settleTime;
	private long expireTime;
	
	public Trade()
	{
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public void setSettleTime(long settleTime) {
		this.settleTime = settleTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
