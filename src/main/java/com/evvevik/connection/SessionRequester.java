package com.evvevik.connection;

/**
 * State of the session request of the middleware connection; reset before every certificate login.
 */
public class SessionRequester {

	private static final SessionRequester instance = new SessionRequester();

	private boolean sent = false;

	public static SessionRequester getInstance() {
		return instance;
	}

	public synchronized void reset() {
		sent = false;
	}
}
