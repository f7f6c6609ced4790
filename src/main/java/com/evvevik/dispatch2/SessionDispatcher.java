/*
 * Process-wide singleton that drives the session lifecycle for its listeners. It signals start,
 * fills the shared Session from a logon response before announcing the logon, and passes updates,
 * logouts, errors and recoveries on. Every notifying method synchronizes on the instance, so
 * Session changes and callbacks happen one at a time.
 */
package com.evvevik.dispatch2;

import com.evvevik.listeners.SessionHandler;
import com.evvevik.api.model.OrderStatus;
import com.evvevik.api.internal.Session;
import com.evvevik.xml.response.FieldMappingParser;
import com.evvevik.xml.response.ResponseParser;

import java.util.concurrent.ConcurrentHashMap;

public class SessionDispatcher {

	private static SessionDispatcher instance;
	
	private ConcurrentHashMap<Byte, SessionHandler> sessionListeners = null;	
	
	/**
	 * running turns true in start; ready turns true once a logon has filled Session and false
	 * again on logout.
	 */
	private boolean running = false;	
	private boolean ready = false;
	
	private SessionDispatcher() {
		sessionListeners = new ConcurrentHashMap<Byte, SessionHandler>();
	}
	
	public static synchronized SessionDispatcher getInstance() {
		if (instance == null) {
			instance = new SessionDispatcher();
		}
		return instance;
	}
	
	public synchronized void addSessionListener(Byte key, SessionHandler listener) {
		sessionListeners.put(key, listener);
	}

	public synchronized void removeSessionListener(Byte key) {
		sessionListeners.remove(key);
	}
		
	public void start() {
		synchronized (this) {
			running = true;
			for (Byte key : sessionListeners.keySet()) {
				sessionListeners.get(key).onSessionStart();
			}	
		}
	}
	
	public void dispatchSession(ResponseParser response) {
		synchronized (this) {
			// Session is reset first so entries from an earlier logon don't mix with this
			// response's records. Listeners are notified last, once Session already holds the
			// token, the user id and every record.
			Session.getInstance().reset();
			Session.getInstance().setSessionToken(response.getCustId());
			Session.getInstance().setUserId(response.getEngText());
			for(OrderStatus status : response.getRecords() ) {
				Session.getInstance().addEntry(status);
			}
			ready = true;
			for (Byte key : sessionListeners.keySet()) {
				sessionListeners.get(key).onLogon(response);
			}	
		}
	}
	
	public void dispatchSessionUpdate(ResponseParser response) {
		synchronized (this) {
			for (Byte key : sessionListeners.keySet()) {
				sessionListeners.get(key).onUpdate(response);	
			}
		}
	}
	
	
	public void dispatchSessionLogout(ResponseParser response) {
		synchronized (this) {
			ready = false;
			for (Byte key : sessionListeners.keySet()) {
				sessionListeners.get(key).onLogout(response);
			}
		}
	}
	
	public void dispatchSessionError(FieldMappingParser error) {
		synchronized (this) {
			// Session is cleared before listeners get onRecovery; dispatchSessionErrorUpdate below
			// leaves Session untouched and calls onError instead.
			Session.getInstance().reset();
			for (Byte key : sessionListeners.keySet()) {
				sessionListeners.get(key).onRecovery(error);
			}
		}
	}
	
	public void dispatchSessionErrorUpdate(FieldMappingParser error) {
		synchronized (this) {
			for (Byte key : sessionListeners.keySet()) {
				sessionListeners.get(key).onError(error);
            }
		}
	}
}
