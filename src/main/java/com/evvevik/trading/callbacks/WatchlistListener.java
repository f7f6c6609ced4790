package com.evvevik.trading.callbacks;

import com.evvevik.net.callbacks.ConnectionListener;
import com.evvevik.net.callbacks.OrderNotificationListener;
import com.evvevik.xml.handler.TextDataHandler;

/**
 * The logged-in session's side of the gateway connection: the keep-alive replies
 * (EventDispatcher.addWatchlistListener), a broken connection, and the logout.
 */
public interface WatchlistListener extends OrderNotificationListener, ConnectionListener {

	void onIgnored(TextDataHandler handler);

	void onConnectionError(Exception e);

	void logout();

	@Override
	default void onOrderNotification(TextDataHandler data) {
		onIgnored(data);
	}

	@Override
	default void onError(Exception error) {
		onConnectionError(error);
	}

	/** Nothing to do yet: the login waits for the session key the gateway pushes next. */
	/** ConnectionManager2's connection handshake is its logout(): it registers for the session key and sends the client account code. */
	@Override
	default void onConnected() {
		logout();
	}
}
