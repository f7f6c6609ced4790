package com.evvevik.chart.model2;

/**
 * SeriesProperties groups the fields of a series record: series ID, flags,
 * scale, baseline, upper bound and lower bound. Each field defaults to NaN
 * for floats or -1 for integers until set.
 */
public class SeriesProperties {
	/**
	 * -1 marks an unset series ID or flags, and NaN an unset float. DetailedSeries and IndexedSeries
	 * inherit these defaults.
	 */
	private int seriesId = -1;
	private byte flags = -1;
	private float scale = Float.NaN;
	private float baseline = Float.NaN;
	private float upper = Float.NaN;
	private float lower = Float.NaN;

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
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
