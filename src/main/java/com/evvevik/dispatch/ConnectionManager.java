/*
 * Keeps one process-wide server connection. connect opens a plain or TLS socket on a new thread,
 * wraps its streams in buffers of MSG_BUFFER_SIZE bytes, starts a periodic heartbeat and a
 * StreamReader thread, and then tells every ConnectionListener it is connected. Any failure on
 * that thread goes to onError, which disconnects before it reports the exception. connect fills
 * the shared socket, stream and reader fields and disconnect clears them, so getOutputStream
 * returns null after a teardown.
 */
package com.evvevik.dispatch;

import android.content.Context;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.net.async.HeartbeatTask;
import com.evvevik.async.StreamReader;
import com.evvevik.ayers2.config.manager.ConfigurationManager;
import com.evvevik.security.ssl.TrustedSocketFactory;
import com.evvevik.net.callbacks.ConnectionListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ConnectionManager {
	private static ConnectionManager instance = new ConnectionManager();
	
	/**
	 * Backed by a ConcurrentHashMap key set, so listeners can be added or removed while a
	 * notification loop is iterating without a ConcurrentModificationException.
	 */
	private Set<ConnectionListener> listeners = null;

	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private Socket socket = null;

	private StreamReader messageReader = null;
	private Thread readerThread = null;

	private ScheduledThreadPoolExecutor heartbeatExecutor = null;
	private HeartbeatTask heartbeatTask = null;
	private Future heartbeatFuture = null;

	private boolean connected = false;
	private Context context = null;

	private ConnectionManager() {
		this.listeners = Collections.newSetFromMap(new ConcurrentHashMap());
		// One worker thread runs the beats one after another; the executor is reused for every
		// connection because stopHeartbeat only cancels tasks.
		this.heartbeatExecutor = new ScheduledThreadPoolExecutor(1);
	}

	public static ConnectionManager getInstance() {
		return instance;
	}

	public final void addListener(ConnectionListener listener) {
		this.listeners.add(listener);
	}

	public final void removeListener(ConnectionListener listener) {
		this.listeners.remove(listener);
	}

	public void onConnected() {
		synchronized (this) {
			for (final ConnectionListener listener : listeners) {
				listener.onConnected();
			}
		}
	}

	/**
	 * Disconnects before the callbacks run, so listeners already see isConnected false and a null
	 * output stream.
	 */
	public void onError(Exception e) {
		synchronized (this) {
			this.disconnect();

			for (final ConnectionListener listener : listeners) {
				listener.onError(e);
			}
		}
	}

	/**
	 * Returns at once; the outcome arrives later on the new thread as onConnected or onError. The
	 * context is kept for the trusted-socket path.
	 */
	public void connect(final Context context) {
		this.context = context;
		
		new Thread(new Runnable() {
			public void run() {
				// Tearing down any previous socket, reader and heartbeat first means a reconnect
				// never leaves two readers running.
				disconnect();
				
				try {
					SSLSocketFactory factory = null;

					if (ConfigurationManager.getInstance().getLoadedConfiguration().ENABLE_SSL) {
						// A non-empty CA_CERT_NAME selects TrustedSocketFactory with TLSv1.2; a
						// null or empty name falls back to the default factory.
						if (ConfigurationManager.getInstance().getLoadedConfiguration().CA_CERT_NAME != null &&  ConfigurationManager.getInstance().getLoadedConfiguration().CA_CERT_NAME.length() > 0) {
							socket = TrustedSocketFactory.getInstance().connectTrustedSocket(
									ConfigurationManager.getInstance().getLoadedConfiguration().IP,
									ConfigurationManager.getInstance().getLoadedConfiguration().PORT,
									ConfigurationManager.getInstance().getLoadedConfiguration().SOCKET_CONNECTION_TIMEOUT,
									ConnectionManager.this.context,
									ConfigurationManager.getInstance().getLoadedConfiguration().CA_CERT_NAME,
									"TLSv1.2",
									ConfigurationManager.getInstance().getLoadedConfiguration().FORCE_CERT_VERIFICATION,
									false);
						}
						else {
							factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
							// This overload connects immediately and takes no
							// SOCKET_CONNECTION_TIMEOUT, unlike the other two paths.
							socket = factory.createSocket(ConfigurationManager.getInstance().getLoadedConfiguration().IP, ConfigurationManager.getInstance().getLoadedConfiguration().PORT);
							if (ConfigurationManager.getInstance().getLoadedConfiguration().ENABLED_SSL_PROTOCOLS != null && ConfigurationManager.getInstance().getLoadedConfiguration().ENABLED_SSL_PROTOCOLS.length > 0) {
								((SSLSocket) socket).setEnabledProtocols(ConfigurationManager.getInstance().getLoadedConfiguration().ENABLED_SSL_PROTOCOLS);
							}
							((SSLSocket) socket).startHandshake();
							// A mismatch between the configured IP and the certificate is reported
							// through onError like any other failure.
							if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(ConfigurationManager.getInstance().getLoadedConfiguration().IP, ((SSLSocket) socket).getSession())) {
								throw new SSLPeerUnverifiedException("Hostname verification failed");
							}
						}
					}
					else {
						socket = new Socket();
						InetSocketAddress socketAddress = new InetSocketAddress(ConfigurationManager.getInstance().getLoadedConfiguration().IP, ConfigurationManager.getInstance().getLoadedConfiguration().PORT);
						socket.connect(socketAddress, ConfigurationManager.getInstance().getLoadedConfiguration().SOCKET_CONNECTION_TIMEOUT);
					}
					
					// The output side is buffered, so bytes written through getOutputStream reach
					// the socket only after a flush or once the buffer fills.
					inputStream = new BufferedInputStream(socket.getInputStream(), ConfigurationManager.getInstance().getLoadedConfiguration().MSG_BUFFER_SIZE);
					outputStream = new BufferedOutputStream(socket.getOutputStream(), ConfigurationManager.getInstance().getLoadedConfiguration().MSG_BUFFER_SIZE);

					connected = true;

					startHeartbeat();
					// This must follow the stream setup, because the reader wraps inputStream.
					startReader();
					onConnected();
				}
				catch (Exception e) {
					e.printStackTrace();
					connected = false;
					onError(e);
				}
			}
		}).start();
	}

	/**
	 * Schedules only when no task exists. The first beat runs at once, then one runs every
	 * EG_HEARTBEAT_FREQUENCY seconds: with 30 that is at 0, 30 and 60 s.
	 */
	private synchronized void startHeartbeat() throws LibraryNotLoadedException {
		if (heartbeatTask == null) {
			heartbeatTask = new HeartbeatTask();
			heartbeatFuture = heartbeatExecutor.scheduleAtFixedRate(heartbeatTask, 0, ConfigurationManager.getInstance().getLoadedConfiguration().EG_HEARTBEAT_FREQUENCY, TimeUnit.SECONDS);
		}
	}

	/**
	 * cancel(true) interrupts a beat in progress, and clearing heartbeatTask lets startHeartbeat
	 * schedule a new one.
	 */
	public synchronized void stopHeartbeat() {
		if (heartbeatTask != null) {
			if (heartbeatFuture != null) {
				heartbeatFuture.cancel(true);
				heartbeatFuture = null;
			}

			heartbeatExecutor.remove(heartbeatTask);
			heartbeatFuture = null;
			heartbeatTask = null;
		}
	}

	private void startReader() throws LibraryNotLoadedException {
		messageReader = new StreamReader(inputStream);
		readerThread = new Thread(messageReader);
		readerThread.start();
	}

	/**
	 * Heartbeats stop first, then the reader is stopped and interrupted before the socket closes;
	 * the close also unblocks a pending read. Each local step checks for null, so repeat calls
	 * skip parts already torn down.
	 */
	public void disconnect() {
		ConnectionManager2.getInstance().stopHeartbeat();
		this.stopHeartbeat();
		
		if (messageReader != null) {
			messageReader.stop();
			messageReader = null;
		}
		
		if (readerThread != null) {
			readerThread.interrupt();
			readerThread = null;
		}

		if (socket != null) {
			try {
				socket.close();
			}
			catch (Exception e) { }
			
			// The fields are cleared even when close threw.
			socket = null;
			inputStream = null;
			outputStream = null;
		}
		
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * Only the heartbeat is cancelled; the socket and the reader thread stay as they are.
	 */
	public void shutdown() {
		stopHeartbeat();
	}
}
