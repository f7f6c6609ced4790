/*
 * Mutable session of start, end, break-start and break-end times plus a zone; only endTime can be
 * read back, and zone has no setter.
 */
package com.evvevik.quote.model;

public class Session
{
	/**
	 * Each time starts as -1 until its setter is called.
	 */
	private long startTime = -1;
	private long endTime = -1;
	private long breakStart = -1;
	private long breakEnd = -1;
	private String zone = null;
	
	public Session()
	{
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setBreakStart(long breakStart) {
		this.breakStart = breakStart;
	}

	public void setBreakEnd(long breakEnd) {
		this.breakEnd = breakEnd;
	}
}
