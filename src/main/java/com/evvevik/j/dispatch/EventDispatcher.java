package com.evvevik.j.dispatch;

import com.evvevik.j.listeners.ErrorListener;
import com.evvevik.j.listeners.ResponseListener;
import com.evvevik.j.listeners.StatusListener;
import com.evvevik.settings.parse.DisplayFlagParser;
import com.evvevik.settings.parse.ResultFlagParser;
import com.evvevik.settings.parse.SettingsParser;
import com.evvevik.settings.parse.StatusFlagParser;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each settings service reply to the listeners of its kind, on the thread that parsed it.
 */
public class EventDispatcher {

	private static EventDispatcher instance = new EventDispatcher();

	private final Set<ResponseListener> responseListeners = Collections.newSetFromMap(new ConcurrentHashMap<ResponseListener, Boolean>());
	private final Set<ErrorListener> errorListeners = Collections.newSetFromMap(new ConcurrentHashMap<ErrorListener, Boolean>());
	private final Set<StatusListener> statusListeners = Collections.newSetFromMap(new ConcurrentHashMap<StatusListener, Boolean>());

	private EventDispatcher() {
	}

	public static EventDispatcher getInstance() {
		return instance;
	}

	public void addResponseListener(ResponseListener listener) {
		responseListeners.add(listener);
	}

	public void removeResponseListener(ResponseListener listener) {
		responseListeners.remove(listener);
	}

	public void addErrorListener(ErrorListener listener) {
		errorListeners.add(listener);
	}

	public void removeErrorListener(ErrorListener listener) {
		errorListeners.remove(listener);
	}

	public void addStatusListener(StatusListener listener) {
		statusListeners.add(listener);
	}

	public void removeStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}

	/**
	 * The user's application settings (type 4).
	 */
	public void dispatch(SettingsParser parser) {
		for (ResponseListener listener : responseListeners) {
			listener.onResponse(parser);
		}
	}

	/**
	 * The outcome of a settings update (type 5).
	 */
	public void dispatch(DisplayFlagParser parser) {
		for (ErrorListener listener : errorListeners) {
			listener.onError(parser);
		}
	}

	/**
	 * The outcome of a device registration (type 2).
	 */
	public void dispatch(ResultFlagParser parser) {
		for (StatusListener listener : statusListeners) {
			listener.onStatus(parser);
		}
	}

	/**
	 * The outcome of a token update (type 3); no screen waits for it.
	 */
	public void dispatch(StatusFlagParser parser) {
	}
}
