package com.evvevik.chart.model2;

/**
 * Thresholds is a three-value threshold set. All three fields default to
 * NaN until set.
 */
public class Thresholds {
	/**
	 * Low, mid and high are stored as given; their order is not checked here.
	 */
	private float low = Float.NaN;
	private float mid = Float.NaN;
	private float high = Float.NaN;

	public void setLow(float low) {
		this.low = low;
	}

	public void setMid(float mid) {
		this.mid = mid;
	}

	public void setHigh(float high) {
		this.high = high;
	}
}
