/*
 * Mutable list entry whose rank and code can be read back; label, note and the pinned flag have
 * setters only.
 */
package com.evvevik.quote.model;

public class ListingEntry
{
	/**
	 * Stays -1 until setRank is called.
	 */
	private int rank = -1;
	private String code = null;
	private String label = null;
	private String note = null;
	private boolean pinned = false;
	
	public ListingEntry()
	{
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
}
