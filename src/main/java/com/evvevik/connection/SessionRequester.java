package com.evvevik.connection;

/**
 * Readies the reply classification for a new middleware (certificate) login, like
 * LoginRequester does for the SSM/ITS login.
 */
public class SessionRequester {

	private static final SessionRequester instance = new SessionRequester();

	public static SessionRequester getInstance() {
		return instance;
	}

	public synchronized void reset() {
		ResponseHandler.getInstance().reset();
	}
}
