/*
 * Abstract base for records tagged with a theme group, a font-size key, a rank and a realtime
 * flag; subclasses fill the protected indexes map that indexOf reads.
 */
package com.evvevik.magictrader.cn.common.dao;

import com.evvevik.magictrader.cn.common.enums.FontSize;
import com.evvevik.magictrader.cn.common.enums.Theme;

import java.util.HashMap;

public abstract class IndexedRecord {
	
	protected HashMap<FontSize, Integer> indexes = new HashMap<>();
	private final Theme group;
	private final FontSize key;
	private final int rank;
	private final boolean realtime;
	
	protected IndexedRecord(Theme group, FontSize key, int rank, boolean realtime) {
		this.group = group;
		this.key = key;
		this.rank = rank;
		this.realtime = realtime;
	}
	
	public Theme getGroup() { return this.group; }
	public int indexOf(FontSize key) {
		// Keys absent from indexes give -1, so an empty map answers -1 for every key.
		return this.indexes.containsKey(key) ? this.indexes.get(key) : -1;
	}
	public boolean isRealtime() { return this.realtime; }
	
}
