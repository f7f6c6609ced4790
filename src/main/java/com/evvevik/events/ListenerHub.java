/*
 * Keeps one page listener per byte id and relays page loaded, page failed and range changed
 * notices to all of them.
 */
package com.evvevik.events;

import com.evvevik.net.listener.OnPageListener;

import java.util.concurrent.ConcurrentHashMap;

public class ListenerHub {

    private static ListenerHub instance = new ListenerHub();

    private ConcurrentHashMap<Byte, OnPageListener> listeners = null;

    private ListenerHub() {
        listeners = new ConcurrentHashMap<>();
    }

    public static ListenerHub getInstance() {
        return instance;
    }

    public synchronized void register(Byte id, OnPageListener listener) {
        // Registering an existing id replaces its listener; a null id or listener throws
        // NullPointerException.
        listeners.put(id, listener);
    }

    public synchronized void unregister(Byte id) {
        listeners.remove(id);
    }

    public void broadcastFirst(int page) {
        // Broadcasts take no lock, so a listener registered or removed meanwhile may or may not be
        // called.
        for(OnPageListener l: listeners.values())
            l.onPageLoaded(page);

    }

    public void broadcastSecond(int page) {
        for(OnPageListener l: listeners.values())
            l.onPageFailed(page);
    }

    public void broadcastPair(int start, int end) {
        for(OnPageListener l: listeners.values())
            l.onRangeChanged(start, end);
    }
}
