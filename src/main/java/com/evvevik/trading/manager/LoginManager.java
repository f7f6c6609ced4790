package com.evvevik.trading.manager;

import com.evvevik.dispatch.ConnectionManager2;

/**
 * The gateway login API: the client/user login, logout and the login listeners of
 * ConnectionManager2.
 */
public final class LoginManager {

	private LoginManager() {
	}

	public static ConnectionManager2 getInstance() {
		return ConnectionManager2.getInstance();
	}
}
