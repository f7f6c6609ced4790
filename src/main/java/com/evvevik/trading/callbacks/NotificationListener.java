package com.evvevik.trading.callbacks;

import com.evvevik.net.callbacks.HoldingListener;
import com.evvevik.xml.handler.AccountSaxHandler;
import com.evvevik.xml.handler.EventPublisher;

/**
 * Receives the reply to the account login (EventDispatcher.addHoldingListener) and the
 * notice that the user logged in elsewhere (trading.dispatch.PublisherRegistry).
 */
public interface NotificationListener extends HoldingListener {

	void onAccountLogin(AccountSaxHandler handler);

	void onPublished(EventPublisher publisher);

	@Override
	default void onHolding(AccountSaxHandler data) {
		onAccountLogin(data);
	}
}
