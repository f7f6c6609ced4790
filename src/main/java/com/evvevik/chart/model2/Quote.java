package com.evvevik.chart.model2;

import java.io.Serializable;

/**
 * Quote is a single quote tick. Unset fields keep their defaults:
 * {@code -1} for integers, {@link Float#NaN} for prices, a space for the
 * side and {@code 0} for the status.
 */
public final class Quote implements Serializable {
	/**
	 * Integer fields use -1 and prices use NaN for unset. Bid and ask have setters only, while
	 * price has both.
	 */
	private int quoteId = -1;
	private short exchangeCode = -1;
	private int bidSize = -1;
	private long timestamp = -1L;
	private float price = Float.NaN;
	/**
	 * The side defaults to a space and the status to char 0, so neither holds a printable value
	 * until set.
	 */
	private char side = ' ';
	private char status = 0;
	private float bid = Float.NaN;
	private float ask = Float.NaN;
	private int depth = -1;

	public int getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(int quoteId) {
		this.quoteId = quoteId;
	}

	public void setExchangeCode(short exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public int getBidSize() {
		return bidSize;
	}

	public void setBidSize(int bidSize) {
		this.bidSize = bidSize;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public char getSide() {
		return side;
	}

	public void setSide(char side) {
		this.side = side;
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}

	public void setBid(float bid) {
		this.bid = bid;
	}

	public void setAsk(float ask) {
		this.ask = ask;
	}

}
