package com.evvevik.trading.manager;

import com.evvevik.dispatch.ConnectionManager;

/**
 * The gateway connection (socket, reader, heartbeat) of dispatch.ConnectionManager.
 */
public final class StreamManager {

	private StreamManager() {
	}

	public static ConnectionManager getInstance() {
		return ConnectionManager.getInstance();
	}
}
