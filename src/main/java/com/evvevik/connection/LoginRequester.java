package com.evvevik.connection;

/**
 * Readies the reply classification for a new SSM/ITS login: the first "session" reply is then
 * the SSM login answer (3002) and the next one the ITS verify answer (3202), see
 * ResponseHandler.classifyMessage.
 */
public class LoginRequester {

	private static final LoginRequester instance = new LoginRequester();

	public static LoginRequester getInstance() {
		return instance;
	}

	public synchronized void reset() {
		ResponseHandler.getInstance().reset();
	}
}
