/*
 * Immutable triple of short code, timestamp and float value, set once by the constructor, which
 * takes timestamp before value.
 */
package com.evvevik.chart.model2;

public final class TimedValue {
	private final short code;
	private final float value;
	private final long timestamp;

	public TimedValue(short code, long timestamp, float value) {
		this.code = code;
		this.value = value;
		this.timestamp = timestamp;
	}

	public float getValue() {
		return value;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
