/*
 * Hands out numeric string ids from a wrapping counter and holds the shared session-key-to-code
 * map that Client.send fills.
 */
package com.evvevik.connection2;

import java.util.concurrent.ConcurrentHashMap;

public class RequestIds {
	
	private static final RequestIds instance = new RequestIds();
	private ConcurrentHashMap<String, Short> shorts = new ConcurrentHashMap<String, Short>();
	private int counter = 1;
	
	public static RequestIds getInstance(){
		return instance;
	}
	
	public synchronized String nextId() {
		// Ids run 1, 2, 3 and so on; on reaching Integer.MAX_VALUE the counter restarts at 1, so
		// that value itself is never returned.
		if (counter >= Integer.MAX_VALUE) counter = 1;
		return String.valueOf(counter++);
	}

	public ConcurrentHashMap<String, Short> getShorts() {
		return shorts;
	}
	
}
