/*
 * Mutable measurement of a double value, a long timestamp and an int count.
 */
package com.evvevik.quote.model;

public class Measurement
{
	private double value;
	private long timestamp;
	private int count;
	
	public Measurement()
	{
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * getCount and getQuoteCount both return count widened to long.
	 */
	public long getCount() {
		return count;
	}

	public long getQuoteCount() {
		return count;
	}
}
