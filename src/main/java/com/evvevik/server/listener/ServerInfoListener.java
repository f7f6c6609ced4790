package com.evvevik.server.listener;

import com.evvevik.server.event.ServerInfo;

/**
 * Receives the gateway server's details (ServerManager).
 */
public interface ServerInfoListener {

	void onServerInfo(ServerInfo serverInfo);
}
