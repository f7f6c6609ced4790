/*
 * Keeps one shared instance, created eagerly, that maps page ids to sizes; concurrent callers may
 * put and get.
 */
package com.evvevik.cache2;

import java.util.concurrent.ConcurrentHashMap;

public final class IntCache
{
	private static IntCache instance = new IntCache();
	private ConcurrentHashMap<Integer, Integer> map = null;
	
	
	private IntCache()
	{
		map = new ConcurrentHashMap<Integer, Integer>();
	}
	
	public static IntCache getInstance()
	{
		return instance;
	}
	
	public void put(int pageId, int size)
	{
		map.put(pageId, size);
	}
	
	public int get(int pageId)
	{
		// Unboxes the stored Integer, so a pageId that was never put throws NullPointerException.
		return map.get(pageId);
	}
}
