/*
 * Named list of OhlcSnapshot items; the list is created in the constructor and never replaced, so
 * it is never null.
 */
package com.evvevik.quote.model;

import java.util.ArrayList;

public class Watchlist
{
	private String name = null;
	private ArrayList<OhlcSnapshot> items = null;
	
	public Watchlist()
	{
		items = new ArrayList<OhlcSnapshot>();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the held list itself, so callers add and remove items on the watchlist directly.
	 */
	public ArrayList<OhlcSnapshot> getItems() {
		return items;
	}
}
