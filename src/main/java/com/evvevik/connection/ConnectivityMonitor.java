package com.evvevik.connection;

import android.os.Handler;

/**
 * Network connectivity as the trade connection sees it. A handler registered with a message code
 * is sent that code when the state changes.
 */
public class ConnectivityMonitor {

	public enum ConnectivityState {
		CONNECTED, NOT_CONNECTED
	}

	private static final ConnectivityMonitor instance = new ConnectivityMonitor();

	private ConnectivityState state = ConnectivityState.CONNECTED;
	private boolean stale = false;
	private Handler handler = null;
	private int what = 0;

	public static ConnectivityMonitor getInstance() {
		return instance;
	}

	public synchronized void register(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public synchronized ConnectivityState getState() {
		return state;
	}

	public synchronized boolean isStale() {
		return stale;
	}
}
