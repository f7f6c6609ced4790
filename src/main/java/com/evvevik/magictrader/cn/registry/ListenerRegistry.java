/*
 * Keeps one process-wide set of hot-stocks listeners and calls each of them with a response on the
 * notifying thread. Add, remove and notify all lock the same instance, so a change waits until a
 * running notification has finished.
 */
package com.evvevik.magictrader.cn.registry;

import com.evvevik.magictrader.cn.listener.HotStocksListener;
import com.evvevik.magictrader.cn.response.HotStocksResponse;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private Set<HotStocksListener> listeners;

    private ListenerRegistry() {
	// As a set over ConcurrentHashMap, it keeps a listener added twice only once and rejects a
	// null listener with NullPointerException.
	listeners = Collections.newSetFromMap(new ConcurrentHashMap<HotStocksListener, Boolean>());
    }

    public synchronized void addListener(HotStocksListener listener) {
	listeners.add(listener);
    }

    public synchronized void removeListener(HotStocksListener listener) {
	listeners.remove(listener);
    }

    public static final ListenerRegistry getInstance() {
    	return INSTANCE;
    }

    public void notifyListeners(HotStocksResponse hotStocksResponse) {
    	synchronized(this) {
    	    for(HotStocksListener listener: listeners) {
    	    	listener.onResponse(hotStocksResponse);
    	    }
    	}
    }
}
