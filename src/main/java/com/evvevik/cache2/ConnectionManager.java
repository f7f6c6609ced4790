package com.evvevik.cache2;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.net.connection.Connection;
import com.evvevik.stream.config.StreamerConfig;
import com.evvevik.stream.config.instance.ConfigSingleton;
import com.evvevik.stream.listener.DisconnectListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that keeps at most one Connection per byte session id.
 */
public final class ConnectionManager { 

//------------------------------< Field >-------------------------------// 
	
	private static final ConnectionManager INSTANCE = new ConnectionManager();
	/**
	 * Every locking method takes the manager monitor first and LOCK second; keep that order so two
	 * threads cannot deadlock.
	 */
	private static final Object LOCK = new Object();
	
	private ConcurrentHashMap<Byte, Connection> sessions = null;
	private ConcurrentHashMap<Byte, DisconnectListener> disconnectListeners = null;
	private Set<DisconnectListener> listeners = null;
	
//------------------------------< Constructor >-------------------------------//
	
	private ConnectionManager () {
		sessions = new ConcurrentHashMap<Byte, Connection>();
		disconnectListeners = new ConcurrentHashMap<Byte, DisconnectListener>();
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<DisconnectListener, Boolean>());
	} // End of Constructor
	
	public static ConnectionManager getInstance () {
		return INSTANCE;
	} // End of Method getInstance
	
	public synchronized void addListener (DisconnectListener listener) {
		this.listeners.add(listener);
	} // End of Method addListener
	
	public synchronized void removeListener (DisconnectListener listener) {
		this.listeners.remove(listener);
	} // End of Method removeListener
	
//------------------------------< Connection API >-------------------------------//	
	
	public synchronized void connectPrimary ()throws SecurityException, IllegalArgumentException, SocketTimeoutException, IOException, LibraryNotLoadedException  {
		
		// Primary uses session id 2 with host and port.
		byte sessionId = 2;
		// The holder's rule must be a StreamerConfig, or the cast throws ClassCastException.
		connect (sessionId, ((StreamerConfig) ConfigSingleton.getInstance().getRule()).host, ((StreamerConfig) ConfigSingleton.getInstance().getRule()).port);
		
	} // End of Method connectPrimary
	
	public synchronized void connectBackup ()throws SecurityException, IllegalArgumentException, SocketTimeoutException, IOException, LibraryNotLoadedException  {
		
		// Backup uses session id 3 with sslHost and sslPort.
		byte sessionId = 3;
		connect (sessionId, ((StreamerConfig) ConfigSingleton.getInstance().getRule()).sslHost, ((StreamerConfig) ConfigSingleton.getInstance().getRule()).sslPort);
		
	} // End of Method connectBackup
	
	public synchronized void connect (byte sessionId, String host, short port)throws SecurityException, IllegalArgumentException, SocketTimeoutException, IOException, LibraryNotLoadedException  {
		synchronized (LOCK) {
			
			// The link held under the id is closed first, so none is left open beside the new one.
			// If the Connection constructor throws, nothing is stored under the id.
			disconnect(sessionId);
			Connection connection = new Connection (sessionId, host, port);
			// A second connect with the same id replaces the stored mapping.
			sessions.put(sessionId, connection);
			
		} // End of Synchronized LOCK
	} // End of Method connect
	
	public synchronized void disconnect (byte sessionId) {
		synchronized (LOCK) {
			
			Byte key = sessionId;
			Connection connection = this.sessions.get(key);
			
			// An unknown session id makes this a no-op.
			if (null != connection) {
				connection.close();
				sessions.remove(key);
			} // End of if
			
		} // End of Synchronized LOCK
	} // End of Method disconnect
	
	public void disconnectAll () {
		synchronized (this) {
			synchronized (LOCK) {
				
				// Both locks are held, so no connect or disconnect can change the map during this
				// loop.
				for (Byte key : this.sessions.keySet()) {
					Connection connection = this.sessions.get(key);
					
					if (null != connection) {
						connection.close();
					} // End of if
				} // End of for each key
				
				// Cleared only after every stored connection has been closed.
				this.sessions.clear();
				
			} // End of Synchronized LOCK
		} // End of Synchronized on manager object
	} // End of Method disconnectAll
	
	/**
	 * The cause doubles as the session id to drop, so a listener calling getConnection(cause) from
	 * its callback gets null.
	 */
	public void handleDisconnect (byte cause) {
		synchronized (this) {
			// Disconnect 
			disconnect(cause);
			
			// Listeners
			Collection<Byte> keys = this.disconnectListeners.keySet();
			for (Byte key : keys) {
				DisconnectListener listener = this.disconnectListeners.get(key);
				// Listeners run while the manager monitor is held; other threads' connection calls
				// wait, and an exception stops the remaining listeners.
				listener.onDisconnect(cause);
			} // End of for each key
			
			// Global Listeners
			for (DisconnectListener listener : this.listeners) {
				listener.onDisconnect(cause);
			} // End of for each key
			
            
		} // End of Synchronized on Manager Object
	} // End of Method handleDisconnect
	
	/**
	 * Returns null when no connection is stored under the id.
	 */
	public synchronized Connection getConnection (byte sessionId) {
		synchronized (LOCK) {
			
			return this.sessions.get(sessionId);
			
		} // End of Synchronized LOCK
	} // End of Method getConnection

} // End of Class ConnectionManager
