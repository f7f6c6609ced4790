/*
 * Fans out configuration results to three separate listener sets: page-config parser results,
 * welcome-entry results, and config-ready messages carrying a landing type. LandingFetcher and the
 * parsers call the notify methods from the fetch executor thread, and each listener runs on that
 * calling thread. Registration and broadcasts all synchronize on the single instance, so no other
 * thread can add or remove a listener midway through a broadcast.
 */
package com.evvevik.magictrader.cn.common.config.manager;

import com.evvevik.magictrader.cn.common.listener2.ConfigListener;
import com.evvevik.magictrader.cn.common.listener2.EntryListener;
import com.evvevik.magictrader.cn.common.listener2.ParserListener;
import com.evvevik.magictrader.cn.common.parser.page.PageConfigParser;
import com.evvevik.magictrader.cn.common.parser.page.WelcomeParser;
import com.evvevik.magictrader.cn.common.config.type.LandingType;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    private static EventBus instance = new EventBus();
    
    /**
     * These sets are backed by ConcurrentHashMap. Registering the same listener twice keeps one
     * copy. A listener may add or remove itself during a broadcast, because the lock is reentrant
     * and the iterator does not throw on change.
     */
    private Set<ParserListener> configListeners = Collections.newSetFromMap(new ConcurrentHashMap<ParserListener, Boolean>());
    private Set<EntryListener> welcomeListeners = Collections.newSetFromMap(new ConcurrentHashMap<EntryListener, Boolean>());
    private Set<ConfigListener> messageListeners = Collections.newSetFromMap(new ConcurrentHashMap<ConfigListener, Boolean>());
    
    public static EventBus getInstance() {
        return instance;
    }
    
    private EventBus() {
        
    }
    
    public synchronized void addConfigListener(ParserListener listener) {
        configListeners.add(listener);
    }
    
    public synchronized void removeConfigListener(ParserListener listener) {
        configListeners.remove(listener);
    }
    
    public synchronized void addWelcomeListener(EntryListener listener) {
        welcomeListeners.add(listener);
    }
    
    public synchronized void removeWelcomeListener(EntryListener listener) {
        welcomeListeners.remove(listener);
    }
    
    public synchronized void addMessageListener(ConfigListener listener) {
        messageListeners.add(listener);
    }
    
    public synchronized void removeMessageListener(ConfigListener listener) {
        messageListeners.remove(listener);
    }
    
    /**
     * A listener that throws ends the loop, so later listeners miss this result and the exception
     * reaches the caller.
     */
    public void notifyParserResult(PageConfigParser parser) {
        synchronized (this) {
            for (ParserListener listener : configListeners) {
                listener.onParserResult(parser);
            }
        }
    }
    
    /**
     * LandingFetcher calls this with the request type when a fetch ends without a parsed 2xx body.
     */
    public void notifyConfigReady(LandingType type) {
        synchronized (this) {
            for (ConfigListener listener : messageListeners) {
                listener.onConfigReady(type);
            }
        }
    }
    
    public void notifyEntryReady(WelcomeParser parser) {
        synchronized (this) {
            for (EntryListener listener : welcomeListeners) {
                listener.onEntryReady(parser);
            }
        }
    }
}
