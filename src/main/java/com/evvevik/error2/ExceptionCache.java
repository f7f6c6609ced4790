/*
 * Lazily creates one shared instance and one reusable IllegalArgumentException. Both getters are
 * synchronized, so concurrent first calls still produce only one of each.
 */
package com.evvevik.error2;

public class ExceptionCache {
	
	public static synchronized ExceptionCache getInstance() {
		if (instance == null) {
			instance = new ExceptionCache();
		}
		return instance;
	}
	
	public synchronized IllegalArgumentException getException() {
		if (cachedException == null) {
			cachedException = new IllegalArgumentException();
		}
		return cachedException;
	}
	
	private static ExceptionCache instance;
	private IllegalArgumentException cachedException = null;
}
