package com.evvevik.magictrader.cn.common.dao;

/**
 * The list positions one section of a watchlist occupies: the header row at start and the
 * section's last row at end (both inclusive).
 */
public class SectionRange {
	
	private final int start;
	private final int end;
	
	public SectionRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	public int getStart() { return this.start; }
	public int getEnd() { return this.end; }
	
}
