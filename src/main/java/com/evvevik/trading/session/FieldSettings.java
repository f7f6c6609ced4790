package com.evvevik.trading.session;

import com.evvevik.session.SessionManager;

/**
 * The exchanges and products the gateway's master data lists: kept by session.SessionManager.
 */
public final class FieldSettings {

	private FieldSettings() {
	}

	public static SessionManager getInstance() {
		return SessionManager.getInstance();
	}
}
