package com.evvevik.chart.model2;

/**
 * SeriesProperties groups the tuning fields for a series: period, style,
 * scale, baseline, upper bound and lower bound. Each field defaults to NaN
 * for floats or -1 for integers until set.
 */
public class SeriesProperties {
	/**
	 * -1 marks an unset period or style, and NaN an unset float. DetailedSeries and IndexedSeries
	 * inherit these defaults.
	 */
	private int period = -1;
	private byte style = -1;
	private float scale = Float.NaN;
	private float baseline = Float.NaN;
	private float upper = Float.NaN;
	private float lower = Float.NaN;

	public void setSeriesId(int period) {
		this.period = period;
	}

	public void setFlags(byte style) {
		this.style = style;
	}

	/**
	 * Returns NaN until setFirst is called.
	 */
	public float getScale() {
		return this.scale;
	}

	public void setFirst(float scale) {
		this.scale = scale;
	}

	public float getBaseline() {
		return this.baseline;
	}

	public void setSecond(float baseline) {
		this.baseline = baseline;
	}

	public void setThird(float upper) {
		this.upper = upper;
	}

	public void setFourth(float lower) {
		this.lower = lower;
	}
}
