/*
 * Hands out message ids and records which request type each pending id belongs to, so
 * MessageParser can route replies.
 */
package com.evvevik.dispatch;

import java.util.HashMap;

public class SequenceGenerator 
{
	private static final SequenceGenerator instance = new SequenceGenerator();
	
	private static final Object lock = new Object();
	private int sequence = 1;
	
	private HashMap<String, Short> requestTypes = null;
	
	private SequenceGenerator() {
		this.requestTypes = new HashMap<String, Short>();
	}
	
	public static SequenceGenerator getInstance() {
		return instance;
	}
	
	/**
	 * Returns values from 1 through 99,999,999; after that the counter holds 100,000,000, so the
	 * next call resets it and returns 1.
	 */
	public int nextId() {
		synchronized (lock) {
			if (sequence < 100000000) {
				return sequence++;
			}	
			else {
				sequence = 1;
				return sequence++;
			}
		}
	}
	
	public void register(String key, Short messageType) {
		synchronized (lock) {
			requestTypes.put(key, messageType);
		}
	}

	public Short unregister(String key) {
		synchronized (lock) {
			return requestTypes.remove(key);
		}
	}
}
