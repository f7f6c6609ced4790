package com.evvevik.chart.model2;

public class Candle {
	/**
	 * Times use -1 and prices use NaN for unset.
	 */
	private long openTime = -1;
	private long closeTime = -1;
	private float open = Float.NaN;
	private float high = Float.NaN;
	private float low = Float.NaN;
	/**
	 * A new candle is incomplete until setComplete(true) is called.
	 */
	private boolean complete = false;
	/**
	 * Timeframe starts at 0, not -1, so 0 is its unset value.
	 */
	private byte timeframe = 0;

	public long getOpenTime() {
		return openTime;
	}
	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}
	public long getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}
	public float getOpen() {
		return open;
	}
	public void setOpen(float open) {
		this.open = open;
	}
	public void setHigh(float high) {
		this.high = high;
	}
	public float getHigh() {
		return this.high;
	}
	public float getLow() {
		return this.low;
	}
	public void setLow(float low) {
		this.low = low;
	}
	public boolean isComplete() {
		return complete;
	}

	/**
	 * As a volatility-control record: the reference price (open), the lower band (low) and the
	 * upper band (high), the cool-off start and end (open and close time), and the status
	 * (timeframe byte).
	 */
	public float getOpenPrice() {
		return open;
	}

	public float getLowPrice() {
		return low;
	}

	public float getClosePrice() {
		return high;
	}

	public long getStartTime() {
		return openTime;
	}

	public long getEndTime() {
		return closeTime;
	}

	public byte getStatus() {
		return timeframe;
	}

	/**
	 * The open time, by which the records are kept.
	 */
	public long getTime() {
		return openTime;
	}

	/**
	 * The same flag as isComplete.
	 */
	public boolean isActive() {
		return complete;
	}
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Marks the candle as complete (= setComplete(true)); the VCM list calls it on the newest
	 * record once it has shown the records, and the quote screen reads the mark through
	 * isComplete().
	 */
	public void touch() {
		this.complete = true;
	}
	public byte getTimeframe() {
		return timeframe;
	}
	public void setTimeframe(byte timeframe) {
		this.timeframe = timeframe;
	}
}
