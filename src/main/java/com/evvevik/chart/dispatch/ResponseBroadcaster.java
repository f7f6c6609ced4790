/*
 * Keeps one shared set of ResponseListener objects and passes each ChartResponseReader to all of
 * them. Adding, removing and broadcasting all lock the instance, so listeners run one at a time on
 * the broadcasting thread, and a listener added twice is called only once.
 */
package com.evvevik.chart.dispatch;

import com.evvevik.chart.response.ChartResponseReader;
import com.evvevik.chart.listener.ResponseListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Broadcasts chart responses to registered listeners.
 */
public class ResponseBroadcaster {

    private static final ResponseBroadcaster instance = new ResponseBroadcaster();

    private Set<ResponseListener> listeners = null;

    private ResponseBroadcaster() {
        
        listeners = Collections.newSetFromMap(
            new ConcurrentHashMap<ResponseListener, Boolean>());
    }
    
    public static final ResponseBroadcaster getInstance() {
        return instance;
    }

    public synchronized void addListener(ResponseListener listener) {
        listeners.add(listener);
    } 
    
    public synchronized void removeListener(ResponseListener listener) {
        listeners.remove(listener);
    } 
    
    public void broadcast(ChartResponseReader response) {

        synchronized(this) {

            for (ResponseListener listener : listeners) {
                // If a listener throws, the loop stops and the listeners after it miss this
                // response.
                listener.onResponse(response);
            }
        }
    }
}
