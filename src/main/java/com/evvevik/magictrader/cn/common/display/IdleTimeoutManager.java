/*
 * Runs per-key countdown timers and forwards their events to listeners registered under the same
 * byte key. Callers first call createTimer with a warning threshold and a total length, then call
 * startTimer. Each second the timer reports whole seconds left as a tick, adds a warning once
 * inside the threshold, and finally reports expiry. Two fixed keys back the main and both-keys
 * shortcuts, but any byte works. Each key holds at most one timer and one listener of each kind,
 * and registering again replaces the previous one.
 */
package com.evvevik.magictrader.cn.common.display;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class IdleTimeoutManager {
    private static final String tag = "IdleTimeoutManager";
    
    private static final byte MAIN_KEY = 100;
    private static final byte SUB_KEY = 101;
    
    private static IdleTimeoutManager instance = null;
    
    private ConcurrentHashMap<Byte, IdleTimer> timers = null;
    private ConcurrentHashMap<Byte, WarningListener> warningListeners = null;
    private ConcurrentHashMap<Byte, TickListener> tickListeners = null;
    private ConcurrentHashMap<Byte, ExpiryListener> expiryListeners = null;
    private boolean debug = false;
    
    public static final IdleTimeoutManager getInstance() {
        if (instance == null) {
            instance = new IdleTimeoutManager();
        }
        
        return instance;
    }
    
    private IdleTimeoutManager() {
        timers = new ConcurrentHashMap<Byte, IdleTimer>();
        warningListeners = new ConcurrentHashMap<Byte, WarningListener>();
        tickListeners = new ConcurrentHashMap<Byte, TickListener>();
        expiryListeners = new ConcurrentHashMap<Byte, ExpiryListener>();
    }
    
    public void addWarningListener(byte key, WarningListener listener) {
        warningListeners.put(key, listener);
    }
    
    /**
     * Registers one listener for both fixed keys; the key passed to onTick tells them apart.
     */
    public void addTickListener(TickListener listener) {
        addTickListener(MAIN_KEY, listener);
        addTickListener(SUB_KEY, listener);
    }
    
    public void addTickListener(byte key, TickListener listener) {
        tickListeners.put(key, listener);
    }
    
    public void removeTickListener(byte key) {
        tickListeners.remove(key);
    }
    
    public void addExpiryListener(byte key, ExpiryListener listener) {
        expiryListeners.put(key, listener);
    }
    
    public void removeExpiryListener(byte key) {
        expiryListeners.remove(key);
    }
    
    /**
     * Total countdown length in milliseconds, or -1 when no timer exists for the key.
     */
    public long getTimeout(byte key) {
        if (timers.containsKey(key)) {
            return timers.get(key).getTotalMillis();
        }
        return -1L;
    }
    
    public long getMainRemaining() {
        return getRemaining(MAIN_KEY);
    }
    
    /**
     * Milliseconds left at the last tick: 0 before the first tick arrives, and -1 when no timer
     * exists.
     */
    public long getRemaining(byte key) {
        if (timers.containsKey(key)) {
            return timers.get(key).getLastTick();
        }
        return -1L;
    }
    
    /**
     * The new timer uses a 1000 ms interval and is not started. Any existing timer under the key
     * is cancelled first, so its pending callbacks stop before it is dropped from the map.
     */
    public void createTimer(byte key, long warning, long expiry) {
        if (debug) Log.e(tag, "initSecondTimer: " + key + ", " + warning + ", " + expiry);
        
        IdleTimer timer = new IdleTimer(key, warning, expiry, 1000L);
        if (timers.containsKey(key)) {
            timers.get(key).cancelCountdown();
        }
        timers.put(key, timer);
    }
    
    public void startMainTimer() {
        startTimer(MAIN_KEY);
    }
    
    /**
     * CountDownTimer.start counts again from the full length, so calling this on a running timer
     * restarts it; unknown keys are ignored.
     */
    public void startTimer(byte key) {
        if (timers.containsKey(key)) {
            if (debug) Log.e(tag, "startTimer: " + key);
            
            timers.get(key).startCountdown();
        }
    }
    
    public void stopTimers() {
        resetTimer(MAIN_KEY);
        resetTimer(SUB_KEY);
    }
    
    /**
     * This only cancels the countdown; the timer stays registered and can be started again with
     * startTimer.
     */
    public void resetTimer(byte key) {
        if (timers.containsKey(key)) {
            if (debug) Log.e(tag, "resetTimer: " + key);
            
            timers.get(key).cancelCountdown();
        }
    }
    
    public boolean isTimerRunning(byte key) {
        if (timers.containsKey(key)) {
            return timers.get(key).isRunning();
        }
        return false;
    }
    
    private void onTimerExpired(byte key) {
        if (expiryListeners.containsKey(key)) {
            expiryListeners.get(key).onExpired(key);
        }
    }
    
    private void notifyWarning(byte key, long remaining) {
        if (warningListeners.containsKey(key)) {
            warningListeners.get(key).onWarning(key, remaining);
        }
    }
    
    private void notifyTick(byte key, long remaining) {
        if (tickListeners.containsKey(key)) {
            tickListeners.get(key).onTick(key, remaining);
        }
    }
    
    /**
     * Wraps Android's CountDownTimer, whose Handler delivers onTick and onFinish, and records
     * whether the countdown was started or cancelled.
     */
    private class IdleTimer extends CountDownTimer {
        
        private final byte key;
        private final long warningMillis;
        private final long totalMillis;
        private final long intervalMillis;
        
        private long lastTick = 0;
        private boolean running = false;
        
        public IdleTimer(byte key, long warningMillis, long totalMillis, long intervalMillis) {
            super(totalMillis, intervalMillis);
            
            this.key = key;
            this.warningMillis = warningMillis;
            this.totalMillis = totalMillis;
            this.intervalMillis = intervalMillis;
        }
        
        public void startCountdown() {
            super.start();
            running = true;
        }
        
        public void cancelCountdown() {
            super.cancel();
            running = false;
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            lastTick = millisUntilFinished;
            
            // Integer division truncates: 59999 ms reports 59 and 999 ms reports 0.
            long remaining = millisUntilFinished / 1000;
            if (debug) Log.e(tag, "Timer(" + key + "): onTick - " + remaining);
            
            notifyTick(key, remaining);
            
            // This fires on every tick at or below the threshold, not just once; for example,
            // warning 30000 with total 60000 gives a warning each second from about 30 seconds
            // left.
            if (millisUntilFinished <= warningMillis) {
                if (debug) Log.e(tag, "Timer(" + key + "): Warning(" + warningMillis + ") - " + remaining);
                
                notifyWarning(key, remaining);
            }
        }
        
        @Override
        public void onFinish() {
            if (debug) Log.e(tag, "Timer(" + key + "): finished");
            
            // Expiry goes only to the expiry listener; this method sends no final tick or warning.
            onTimerExpired(key);
        }
        
        public long getTotalMillis() {
            return totalMillis;
        }
        
        public long getLastTick() {
            return lastTick;
        }
        
        public boolean isRunning() {
            return running;
        }
    }
    
    public interface WarningListener {
        public void onWarning(byte key, long remaining);
    }
    
    public interface TickListener {
        public void onTick(byte key, long remaining);
    }
    
    public interface ExpiryListener {
        public void onExpired(byte key);
    }
}
