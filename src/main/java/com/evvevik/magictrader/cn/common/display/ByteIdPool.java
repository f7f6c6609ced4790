/*
 * Hands out byte ids from 10 to 126, marking a slot busy on acquire and free on release. acquire
 * takes the first free id that the map's iteration reaches, and it throws IllegalStateException
 * once all 117 ids are taken.
 */
package com.evvevik.magictrader.cn.common.display;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ByteIdPool {

	private static ByteIdPool instance = null;
	
	private ConcurrentHashMap<Byte, Boolean> slots = new ConcurrentHashMap<Byte, Boolean>();
	
	public ByteIdPool() {
		// Allocate ids from 10 to 126
		for (byte i = 10; i < 127; i ++) {
			slots.put(i, false);
		}
	}
	
	public static ByteIdPool getInstance() {
		if (instance == null) {
			instance = new ByteIdPool();
		}
		
		return instance;
	}
	
	public byte acquire() {
		synchronized(this) {
			Byte result = null;
			Iterator<Byte> itr = slots.keySet().iterator();
			while(itr.hasNext()) {
				Byte key = itr.next();
				if (!slots.get(key)) {
					slots.put(key, true);
					result = key;
					break;
				}
			}
			
			if (result == null) {
				throw new IllegalStateException("No free id available");
			}
			return result;
		}
	}
	
	/**
	 * Marks the id free again. An id outside 10 to 126 is added to the map as a new free slot.
	 */
	public synchronized void release(byte id) {
		slots.put(id, false);
	}
	
}
