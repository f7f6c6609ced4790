package com.evvevik.trading.session;

import com.evvevik.session.ClientConfig;

/**
 * The logged-in gateway session: the settings ConnectionManager2 keeps in session.ClientConfig.
 */
public final class SessionInfo {

	private SessionInfo() {
	}

	public static ClientConfig getInstance() {
		return ClientConfig.getInstance();
	}
}
