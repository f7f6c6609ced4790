/*
 * Process-wide singleton that fans out three kinds of event to listeners: price levels (a short
 * code and an int), statuses (a short code) and ticks (an int). Each kind has its own map, keyed
 * by a Byte. Price-level and status registration and delivery all share the instance's monitor.
 * Tick registration and delivery take no lock and rely on the concurrent map alone.
 */
package com.evvevik.dispatch2;

import com.evvevik.listeners.PriceLevelHandler;
import com.evvevik.listeners.StatusHandler;
import com.evvevik.listeners.TickHandler;

import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher {
    
    private ConcurrentHashMap<Byte, PriceLevelHandler> priceLevelListeners = null;
    private ConcurrentHashMap<Byte, StatusHandler> statusListeners = null;
    private ConcurrentHashMap<Byte, TickHandler> tickListeners = null;
    
    private static EventDispatcher instance;
    
    private EventDispatcher() {
    	priceLevelListeners = new ConcurrentHashMap<Byte, PriceLevelHandler>();
        statusListeners = new ConcurrentHashMap<Byte, StatusHandler>();
        tickListeners = new ConcurrentHashMap<Byte, TickHandler>();
    }
    
    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still produce a
     * single dispatcher.
     */
    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }
    
    /**
     * A repeated key replaces the earlier listener; ConcurrentHashMap throws NullPointerException
     * for a null key or listener.
     */
    public synchronized void addPriceLevelListener(Byte key, PriceLevelHandler listener) {
    	priceLevelListeners.put(key, listener);
    }
    
    public synchronized void removePriceLevelListener(Byte key) {
        priceLevelListeners.remove(key);
    }
    
    public synchronized void addStatusListener(Byte key, StatusHandler listener) {
        statusListeners.put(key, listener);
    }
    
    public synchronized void removeStatusListener(Byte key) {
        statusListeners.remove(key);
    }
    
    public void addTickListener(Byte key, TickHandler listener) {
        tickListeners.put(key, listener);
    }
    
    public void removeTickListener(Byte key) {
        tickListeners.remove(key);
    }
    
    public void dispatchPriceLevel(short code, int value) {
        // Holding the monitor keeps the synchronized add and remove calls from other threads
        // waiting until every listener has run, so each key taken from keySet is still mapped when
        // get runs. An exception from one listener stops delivery to the rest.
        synchronized (this) {
            for (Byte key : priceLevelListeners.keySet()) {
                priceLevelListeners.get(key).onPriceLevel(code, value);
            }
        }
    }

    public void dispatchStatus(short code) {
        synchronized (this) {
            for(Byte key : statusListeners.keySet() ) {
                statusListeners.get(key).onStatus(code);
            }
        }

    }
    public void dispatchTick(int value) {
        // Iterates values() with no lock; the concurrent map's iterator is weakly consistent, so
        // changes made during the loop don't throw ConcurrentModificationException.
        for( TickHandler listener : tickListeners.values() ) {
            listener.onTick(value);
        }
    }
}
