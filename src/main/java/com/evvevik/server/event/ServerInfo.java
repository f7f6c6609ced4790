package com.evvevik.server.event;

/**
 * The gateway server's details: its host, as the session key push names it.
 */
public class ServerInfo {

	private final String host;

	public ServerInfo(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}
}
