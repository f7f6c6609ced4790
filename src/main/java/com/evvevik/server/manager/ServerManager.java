package com.evvevik.server.manager;

import com.evvevik.server.event.ServerInfo;
import com.evvevik.server.listener.ServerInfoListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the gateway server's details to the registered listeners.
 */
public class ServerManager {

	private static final ServerManager INSTANCE = new ServerManager();

	private final Set<ServerInfoListener> listeners =
			Collections.newSetFromMap(new ConcurrentHashMap<ServerInfoListener, Boolean>());

	public static ServerManager getInstance() {
		return INSTANCE;
	}

	public void addListener(ServerInfoListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ServerInfoListener listener) {
		listeners.remove(listener);
	}

	/** Delivers the details of the server the session is on (its host). */
	public void publish(ServerInfo info) {
		for (ServerInfoListener listener : listeners) {
			listener.onServerInfo(info);
		}
	}
}
