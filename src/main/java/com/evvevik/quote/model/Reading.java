/*
 * Mutable float value and long timestamp, starting as NaN and -1 until set.
 */
package com.evvevik.quote.model;

public class Reading
{
	private float value = Float.NaN;
	private long timestamp = -1;
	
	public void setValue(final float value)
	{
		this.value = value;
	}
	
	public void setTimestamp(final long timestamp)
	{
		this.timestamp = timestamp;
	}
}
