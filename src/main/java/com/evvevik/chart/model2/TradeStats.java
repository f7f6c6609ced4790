package com.evvevik.chart.model2;

/**
 * TradeStats holds aggregated trade metrics. Fields not set remain at their
 * default ({@link Float#NaN} for floats, {@code -1} for the count,
 * {@code -1L} for timestamps).
 */
public class TradeStats {
	/**
	 * -1 marks an unset count or timestamp, and NaN an unset price or amount. A real count of 0
	 * stays distinct from unset.
	 */
	private int count = -1;
	private float open = Float.NaN;
	private float close = Float.NaN;
	private float high = Float.NaN;
	private float low = Float.NaN;
	private float volume = Float.NaN;
	private float turnover = Float.NaN;
	/**
	 * vwap, range and spread are stored as given, not derived from the other fields here.
	 */
	private float vwap = Float.NaN;
	private float range = Float.NaN;
	private float spread = Float.NaN;
	/**
	 * The timestamps are set separately; their order is not checked.
	 */
	private long startTime = -1L;
	private long endTime = -1L;

	/** @param count trade count */
	public void setCount(int count) {
		this.count = count;
	}

	/** @param volume total volume */
	public void setVolume(float volume) {
		this.volume = volume;
	}

	/** @param turnover total turnover */
	public void setTurnover(float turnover) {
		this.turnover = turnover;
	}

	/** @param vwap volume-weighted average price */
	public void setVwap(float vwap) {
		this.vwap = vwap;
	}

	/** @param range price range */
	public void setRange(float range) {
		this.range = range;
	}

	/** @param spread spread */
	public void setSpread(float spread) {
		this.spread = spread;
	}

	/** @param startTime window start timestamp */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** @param endTime window end timestamp */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** @param open opening price */
	public void setOpen(float open) {
		this.open = open;
	}

	/** @param close closing price */
	public void setClose(float close) {
		this.close = close;
	}

	/** @param high high price */
	public void setHigh(float high) {
		this.high = high;
	}

	/** @param low low price */
	public void setLow(float low) {
		this.low = low;
	}
}
