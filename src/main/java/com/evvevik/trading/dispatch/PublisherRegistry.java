package com.evvevik.trading.dispatch;

import com.evvevik.trading.callbacks.NotificationListener;
import com.evvevik.xml.handler.EventPublisher;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the gateway's multi-login notice (an EventPublisher, see dispatch.MessageParser) to the
 * registered session listeners.
 */
public class PublisherRegistry {

	private static final PublisherRegistry INSTANCE = new PublisherRegistry();

	private final Set<NotificationListener> listeners =
			Collections.newSetFromMap(new ConcurrentHashMap<NotificationListener, Boolean>());

	public static PublisherRegistry getInstance() {
		return INSTANCE;
	}

	public void addListener(NotificationListener listener) {
		listeners.add(listener);
	}

	public void removeListener(NotificationListener listener) {
		listeners.remove(listener);
	}

	/** Delivers the notice to every registered listener. */
	public void addStatusListener(EventPublisher publisher) {
		for (NotificationListener listener : listeners) {
			listener.onPublished(publisher);
		}
	}
}
