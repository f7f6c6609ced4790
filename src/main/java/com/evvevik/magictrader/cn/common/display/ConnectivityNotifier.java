/*
 * Holds a set of boolean callbacks and calls each one when the root check setting is on and the
 * device is detected as rooted.
 */
package com.evvevik.magictrader.cn.common.display;

import com.evvevik.magictrader.cn.common.callback.BooleanCallback;
import com.evvevik.security.util.RootDetector;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectivityNotifier {

    private static ConnectivityNotifier instance = new ConnectivityNotifier();
    /**
     * Backed by a concurrent map, so the set can change while notifyListeners is iterating over
     * it.
     */
    private Set<BooleanCallback> listeners = null;


    public static ConnectivityNotifier getInstance() {
        return instance;
    }

    public ConnectivityNotifier() {
        listeners = Collections.newSetFromMap(new ConcurrentHashMap<BooleanCallback, Boolean>());
    }

    /**
     * Does nothing when there are no listeners or the check is off; the value passed on comes from
     * a second isRooted call.
     */
    public void notifyIfConnected() {

        if (listeners.size() > 0) {

            if (AppSettings.getInstance().isRootCheckEnabled()) {

                if(RootDetector.isRooted()) {
                    notifyListeners(RootDetector.isRooted());
                }
            }
        }
    }

    public void notifyListeners(boolean connected) {

        synchronized (this) {
            for (BooleanCallback listener : listeners) {
                listener.onResult(connected);
            }
        }
    }
}
