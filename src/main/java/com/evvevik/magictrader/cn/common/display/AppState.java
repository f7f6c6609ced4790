/*
 * Holds process-wide runtime status in one eagerly built instance: readiness, a busy flag, pending
 * quote feed requests per market, and connection and alert state.
 */
package com.evvevik.magictrader.cn.common.display;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppState {
    
    private static final AppState instance = new AppState();
    
    private boolean ready = false;
    /**
     * Starts true, so the app counts as busy until some caller clears it; as an AtomicBoolean it
     * supports compare-and-set from any thread.
     */
    private AtomicBoolean busyFlag = new AtomicBoolean(true);
    /**
     * Returned by reference, so callers add and remove per-market feed types in place.
     */
    private ConcurrentHashMap<Market, QuoteFeedType> pendingRequests = new ConcurrentHashMap<Market, QuoteFeedType>();
    
    // App state
    private boolean connected = false;
    private boolean suspended = false;
    private boolean alerting = false;
    
    private AppState() {
        
    }
    
    public static final AppState getInstance() {
        return instance;
    }
    
    public AtomicBoolean getBusyFlag() {
        return busyFlag;
    }
    
    public void setReady(boolean ready) {
        this.ready = ready;
    }
    
    public boolean isReady() {
        return ready;
    }
    
    public ConcurrentHashMap<Market, QuoteFeedType> getPendingRequests() {
        return pendingRequests;
    }
    
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    
    public boolean isAlerting() {
        return alerting;
    }
    
    public void setAlerting(boolean alerting) {
        this.alerting = alerting;
    }
}
