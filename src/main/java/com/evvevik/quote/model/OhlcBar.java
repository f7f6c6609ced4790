/*
 * Mutable bar record of text fields plus open, high, low, close, previous close, volume and
 * turnover floats, all written through setters only.
 */
package com.evvevik.quote.model;

public class OhlcBar
{
	/**
	 * The strings start null until set.
	 */
	private String symbol = null;
	private String name = null;
	private String period = null;
	private String currency = null;
	private String note = null;
	
	/**
	 * Each float starts as NaN, so a figure never set stays NaN, and any arithmetic on it yields
	 * NaN.
	 */
	private float open = Float.NaN;
	private float high = Float.NaN;
	private float low = Float.NaN;
	private float close = Float.NaN;
	
	private float prevClose = Float.NaN;
	private float volume = Float.NaN;
	private float turnover = Float.NaN;
	
	public OhlcBar()
	{
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setClose(float close) {
		this.close = close;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPrevClose(float prevClose) {
		this.prevClose = prevClose;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setTurnover(float turnover) {
		this.turnover = turnover;
	}
}
