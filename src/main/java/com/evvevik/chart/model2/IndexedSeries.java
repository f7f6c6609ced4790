package com.evvevik.chart.model2;

import java.util.ArrayList;

/**
 * IndexedSeries extends SeriesProperties with a series index, a list of
 * indices, a threshold and a lag.
 */
public class IndexedSeries extends SeriesProperties {
	private int seriesIndex = -1;
	/**
	 * Stays null until set, unlike SeriesData's lists. The setter keeps the caller's list, not a
	 * copy.
	 */
	private ArrayList<Integer> indices = null;
	private float threshold = Float.NaN;
	private int lag = -1;

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public void setIndices(ArrayList<Integer> indices) {
		this.indices = indices;
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public void setLag(int lag) {
		this.lag = lag;
	}
}
