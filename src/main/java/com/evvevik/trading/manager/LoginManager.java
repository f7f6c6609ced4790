package com.evvevik.trading.manager;

import com.evvevik.dispatch.ConnectionManager2;
import com.evvevik.net.callbacks.LoginListener;
import com.evvevik.trading.listener.TwoFactorListener;
import com.evvevik.trading.codes.ConnectionType;

/**
 * The gateway login API as AyersTradeManager uses it: the client login and the login listeners of
 * ConnectionManager2. ConnectionManager2's own logout() is its connection handshake (it answers
 * ConnectionManager's onConnected: registers for the session key and sends the client account
 * code), so the logout here only stops the session's keep-alive; the caller then closes the
 * stream (StreamManager.disconnect).
 */
public final class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void login(String userCode, String clientAccCode, ConnectionType channel, boolean secure, String password, String loginId) {
		ConnectionManager2.getInstance().login(userCode, clientAccCode, channel, secure, password, loginId);
	}

	public void addListener(LoginListener listener) {
		ConnectionManager2.getInstance().addListener(listener);
	}

	public void removeListener(LoginListener listener) {
		ConnectionManager2.getInstance().removeListener(listener);
	}

	public void addListener(TwoFactorListener listener) {
		ConnectionManager2.getInstance().addListener(listener);
	}

	public void logout() {
		ConnectionManager2.getInstance().stopHeartbeat();
	}
}
