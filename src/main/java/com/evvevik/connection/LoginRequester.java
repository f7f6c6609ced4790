package com.evvevik.connection;

/**
 * State of the login request of the SSM/ITS connection; reset before every new login.
 */
public class LoginRequester {

	private static final LoginRequester instance = new LoginRequester();

	private boolean sent = false;

	public static LoginRequester getInstance() {
		return instance;
	}

	public synchronized void reset() {
		sent = false;
	}
}
