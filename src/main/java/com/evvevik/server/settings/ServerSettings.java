package com.evvevik.server.settings;

/**
 * The gateway server's clock as last reported; until it reports one, the device clock.
 */
public class ServerSettings {

	private static final ServerSettings INSTANCE = new ServerSettings();

	private volatile long lastUpdateTime = -1;

	public static ServerSettings getInstance() {
		return INSTANCE;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/** The server time in milliseconds. */
	public long getLastUpdateTime() {
		return lastUpdateTime > 0 ? lastUpdateTime : System.currentTimeMillis();
	}
}
