/*
 * Singleton that passes progress and maximum-length values to each listener registered under a
 * Byte key; adding under an existing key replaces that listener.
 */
package com.evvevik.p.dispatch;

import com.evvevik.p.listener.ProgressListener;

import java.util.concurrent.ConcurrentHashMap;

public class ProgressDispatcher {
	private static ProgressDispatcher instance = new ProgressDispatcher();
	public static ProgressDispatcher getInstance() { return instance; }
	
	private ConcurrentHashMap<Byte,ProgressListener> listeners = null;
	
	private ProgressDispatcher() {
		listeners = new ConcurrentHashMap<Byte,ProgressListener>();
	}
	
	public synchronized void addListener(Byte k, ProgressListener v) {
		listeners.put(k, v);
	}
	
	public synchronized void removeListener(Byte k) {
		listeners.remove(k);
	}
	
	/**
	 * Not synchronized: it walks the concurrent map's weakly consistent view, so a listener added
	 * or removed during the loop may or may not be called.
	 */
	public void notifyProgress(int progress, int maxLength) {
		for(ProgressListener l : listeners.values()) {
			l.onProgress(progress, maxLength);
		}
	}
}
