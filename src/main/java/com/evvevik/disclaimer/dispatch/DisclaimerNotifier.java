/*
 * Fans disclaimer results out to registered listeners from one shared instance. Each outcome has
 * its own listener set backed by a ConcurrentHashMap, so listeners can be added or removed from
 * other threads while the request worker iterates. That iteration is weakly consistent and never
 * throws ConcurrentModificationException. Each notify method calls its listeners synchronously on
 * the caller's thread, in no fixed order, and a listener that throws stops the rest from being
 * called.
 */
package com.evvevik.disclaimer.dispatch;

import com.evvevik.disclaimer.listener.ContentListener;
import com.evvevik.disclaimer.listener.ErrorCodeListener;
import com.evvevik.disclaimer.listener.SeenListener;
import com.evvevik.disclaimer.response.json.ContentResponse;
import com.evvevik.disclaimer.response.json.SeenResponse;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DisclaimerNotifier {

	private static final DisclaimerNotifier instance = new DisclaimerNotifier();

	/**
	 * Set semantics mean a listener registered twice is called once. A null listener is rejected
	 * with NullPointerException by the backing map.
	 */
	private Set<SeenListener> seenListeners = Collections.newSetFromMap(new ConcurrentHashMap<SeenListener, Boolean>());
	private Set<ContentListener> contentListeners = Collections.newSetFromMap(new ConcurrentHashMap<ContentListener, Boolean>());
	private Set<ErrorCodeListener> errorCodeListeners = Collections.newSetFromMap(new ConcurrentHashMap<ErrorCodeListener, Boolean>());

	private DisclaimerNotifier() {

	}
	
	public final static DisclaimerNotifier getInstance() {
		return instance;
	}

	public void addErrorCodeListener(ErrorCodeListener l) {
		errorCodeListeners.add(l);
	}

	public void removeErrorCodeListener(ErrorCodeListener l) {
		errorCodeListeners.remove(l);
	}

	public void addSeenListener(SeenListener l) {
		seenListeners.add(l);
	}

	public void removeSeenListener(SeenListener l) {
		seenListeners.remove(l);
	}

	public void addContentListener(ContentListener l) {
		contentListeners.add(l);
	}

	public void removeContentListener(ContentListener l) {
		contentListeners.remove(l);
	}

	public void notifyErrorCode(int requestType) {
		for (ErrorCodeListener l : errorCodeListeners) {
			l.onErrorCode(requestType);
		}
	}

	public void notifySeen(SeenResponse response) {
		for (SeenListener l : seenListeners) {
			l.onSeen(response);
		}
	}

	public void notifyContent(ContentResponse response) {
		for (ContentListener l : contentListeners) {
			l.onContent(response);
		}
	}

}
