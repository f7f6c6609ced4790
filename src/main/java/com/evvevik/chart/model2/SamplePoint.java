package com.evvevik.chart.model2;

/**
 * SamplePoint is an (index, value) pair.
 */
public class SamplePoint {
	/**
	 * -1 and NaN mark the index and value as unset.
	 */
	private int index = -1;
	private float value = Float.NaN;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
