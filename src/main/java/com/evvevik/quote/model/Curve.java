/*
 * Keeps key/value float points in insertion order and answers threshold lookups by scanning them.
 * add appends a point, and lookup, lookupSegment and floorValue round the query to three decimals
 * first, returning -1 when no point fits.
 */
package com.evvevik.quote.model;

import java.util.ArrayList;
import java.util.Locale;

public class Curve
{
	private String label = null;
	private ArrayList<Point> points = null;
	
	public Curve()
	{
		points = new ArrayList<Point>();
	}
	
	/**
	 * The first argument becomes the point's key and the second its value; the lookups scan points
	 * in this append order.
	 */
	public synchronized void add(final float value, final float timestamp)
	{
		Point p = new Point();
		p.key = value;
		p.value = timestamp;
		points.add(p);
	}
	
	public float lookup(final float query, final boolean ascending)
	{
		synchronized (this)
		{
			// Locale.US keeps a dot as the decimal separator so Float.valueOf can parse it;
			// 1.23456 becomes "1.235".
			float key = Float.valueOf(String.format(Locale.US, "%.3f", query));
			
			if (points != null)
			{
				int size = points.size();
				
				if (size > 0)
				{
					// With keys 1,2,3 and values 10,20,30: query 1.5 gives 20, query 1 or below
					// gives -1, and query 4 matches nothing, so -1.
					if (ascending == true)
					{
						if (key <= points.get(0).key)
							return -1;
						
						for (int i = 0; i < size; i++)
						{
							if (key <= points.get(i).key)
								return points.get(i).value;
						}
					}
					else // descending
					{
						// Same points: query 3 or above gives -1, and 1.5 gives 20, from the first
						// key strictly above the query.
						if (key >= points.get(size-1).key)
							return -1;
						
						for (int i = 0; i < size; i++)
						{
							if (key < points.get(i).key)
								return points.get(i).value;
						}
					}
				}
			}
			
			return -1;
		}
	}
	
	public float lookupSegment(final float inputValue)
	{
		synchronized (this)
		{
			float query = Float.valueOf(String.format(Locale.US, "%.3f", inputValue));
			
			if (points != null)
			{
				int size = points.size();
				
				if (size > 0)
				{
					// Keys 1,2,3 with values 10,20,30: query 1 gives 20, 2 gives 30, 2.5 and 3
					// give 30, and anything outside 1 to 3 gives -1.
					if ((query < points.get(0).key) || (query > points.get(size-1).key))
						return -1;
					
					if (query == points.get(0).key)
						return points.get(Math.min(1, size-1)).value;
					
					if (query == points.get(size-1).key)
						return points.get(size-1).value;
					
					for (int i = 0; i < size; i++)
					{
						if (query < points.get(i).key)
							return points.get(i).value;
					}
				}
			}
			
			return -1;
		}
	}
	
	/**
	 * Returns a key, not a value, and takes no lock; for keys 1,2,3, query 2.5 gives 2 and 0.5
	 * gives -1.
	 */
	public float floorValue(final float keyNotion)
	{
		float query = Float.valueOf(String.format(Locale.US, "%.3f", keyNotion));
		
		if (points != null)
		{
			int size = points.size();
			
			if (size > 0)
			{
				if (query > points.get(size-1).key)
					return -1; // out-of-range
				
				if (query == points.get(size-1).key)
					return points.get(size-1).key;
				
				// search from the end
				for (int i = size - 1; i >= 0; i--)
				{
					if (query >= points.get(i).key)
						return points.get(i).key;
				}
			}
		}
		
		return -1;
	}
	
	private class Point
	{
		private float key = Float.NaN;
		private float value = Float.NaN;
	}
}
