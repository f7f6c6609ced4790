/*
 * Drives a single client connection from login to logout and relays its state to registered
 * ConnectionListener objects. login() starts a thread that opens the socket and buffered streams,
 * then hands off to HandshakeDispatcher. The handshake reply comes back through onNews(Token),
 * which starts the StreamReader and sends the stored credentials. The authentication answer
 * arrives in onAlert, possibly followed by onWide for two-factor, and success leads to
 * onConnected, the heartbeat and the onConfirm/onStatus exchanges. Streams, flags, credentials and
 * heartbeat handles are shared across the login thread, the reader threads and the scheduler, and
 * the notifying methods lock on this instance.
 */
package com.evvevik.connection2;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cache.RecordCache;
import com.evvevik.config.AppSettings;
import com.evvevik.config.app.AppSingleton;
import com.evvevik.error.ErrorCodeException;
import com.evvevik.core.handshake.dispatch.HandshakeDispatcher;
import com.evvevik.listener2.ReplyListener;
import com.evvevik.message.Token;
import com.evvevik.listener.AlertListener;
import com.evvevik.listener.ConfirmListener;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.listener.NewsListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.WideListener;
import com.evvevik.messages.AuthResponse;
import com.evvevik.messages.CountMessage;
import com.evvevik.messages.EmptyAckMessage;
import com.evvevik.messages.InstrumentMessage;
import com.evvevik.messages.QuadMessage;
import com.evvevik.messages.ValueMessage;
import com.evvevik.message.response.StockInfoResponse;
import com.evvevik.f.net.ConnectionTask;
import com.evvevik.f.net.StreamReader;
import com.evvevik.session4.SessionState;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConnectionManager implements NewsListener, StatusListener, AlertListener, ConfirmListener, WideListener, ReplyListener {

	/**
	 * Built when the class initializes; the private constructor also registers it with the
	 * dispatchers at that moment.
	 */
	private static ConnectionManager instance = new ConnectionManager();
	
	/**
	 * Keyed by a caller-chosen byte, so adding with a key already in use replaces the earlier
	 * listener.
	 */
	private ConcurrentHashMap<Byte, ConnectionListener> listeners = null;
	
	/**
	 * Key under which this manager registers with HandshakeDispatcher and Dispatcher; every add
	 * and remove call here uses this same value.
	 */
	private byte connectionId = 1;
	
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private Socket socket = null;
	
	private StreamReader receiver = null;
	private Thread receiverThread = null;
	
	/**
	 * loggedOut is set by onLogout and cleared by reconnect; loggedIn is set on a "1" or "Y"
	 * result; connected is set once the socket and both streams are open.
	 */
	private boolean loggedOut = false;
	private boolean loggedIn = false;
	private boolean connected = false;
	
	private Runnable reconnectTask = null;
	
	/**
	 * Kept only between login() and onNews(Token), which passes them to Client.login and then
	 * overwrites both.
	 */
	private String userName = null;
	private String password = null;
	
	/**
	 * A non-null heartbeatTask means a heartbeat is scheduled; startHeartbeat and stopHeartbeat
	 * both test it.
	 */
	private ConnectionTask heartbeatTask = null;
	private ScheduledThreadPoolExecutor scheduler = null;
	
	private Future heartbeatFuture = null;
	
	public static ConnectionManager getInstance() {
		return instance;
	}
	
	private ConnectionManager() {
		
		this.listeners = new ConcurrentHashMap<Byte, ConnectionListener>();
		
		// Runs on its own thread, started from login(). A failed connect surfaces as
		// ErrorCodeException and is turned into handleDisconnect, so listeners get onConnectionLost.
		this.reconnectTask = new Runnable() {

			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {

				try {
					
					ConnectionManager.this.reconnect();
				
				} catch (ErrorCodeException e) {
					
					ConnectionManager.this.handleDisconnect();
				}
			}
		}; 

		BlowfishCipher.addBouncyCastleProvider();
		
		// A single thread runs the heartbeat.
		this.scheduler = new ScheduledThreadPoolExecutor(1);
		
		registerListeners();
	}
	
	public void addListener(byte key, ConnectionListener listener) {
		listeners.put(key, listener);
	}

	public void removeListener(byte key) {
		listeners.remove(key);
	}

	private void registerListeners() {
		
		HandshakeDispatcher.getInstance().addListener(connectionId, this);
		
		Dispatcher.getInstance().addAlertListener(connectionId, this);
		
		Dispatcher.getInstance().addNewsListener(connectionId, this);
	}

	public void login(String userName, String password) {

		// The request id set is cleared at each login, before the new connection starts.
		RequestIds.getInstance().getShorts().clear();
		
		this.userName = userName;
		this.password = password;
		
		// Returns at once; the connect and every later step run on other threads, and results
		// reach listeners only through callbacks.
		new Thread(reconnectTask).start();
	}
	
	private void startReceiver() throws LibraryNotLoadedException {
		
		// Reads the same inputStream that HeaderReader used; it is started only from
		// onNews(Token), after those 4 bytes were consumed, so the two readers do not take from
		// the stream at the same time.
		receiver = new StreamReader(inputStream);
		
		receiverThread = new Thread(receiver);
		
		receiverThread.start();
	}
	
	private void connect() throws ErrorCodeException {

		// Stops any previous receiver and closes old streams before the new socket, so a repeated
		// login leaves no old reader running.
		closeStreams();
		
		try {
			// Host and port are read from AppSettings on every connect, so a changed setting takes
			// effect on the next attempt.
			socket = new Socket(((AppSettings) AppSingleton.getInstance().getSettings()).host, ((AppSettings) AppSingleton.getInstance().getSettings()).port);
			
			inputStream = new BufferedInputStream(socket.getInputStream(), ((AppSettings) AppSingleton.getInstance().getSettings()).backupPort);
			
			outputStream = new BufferedOutputStream(socket.getOutputStream(), ((AppSettings) AppSingleton.getInstance().getSettings()).backupPort);

			// Must be set before handshake(), because startIoThreads checks isConnected and
			// otherwise only logs.
			connected = true;
			
			// Exchange the initial handshake value over the fresh streams
			HandshakeDispatcher.getInstance().handshake();
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			connected = false;
			// Each failure, handshake exceptions included, resets connected and throws the cached
			// record for -2, which reconnectTask turns into handleDisconnect.
			throw RecordCache.getInstance().getRecord(-2);
		} catch (IOException e) {
			connected = false;
			e.printStackTrace();
			throw RecordCache.getInstance().getRecord(-2);
		} catch (Exception e) {
			connected = false;
			e.printStackTrace();
			throw RecordCache.getInstance().getRecord(-2);
		}
	}
	
	public void reconnect() throws ErrorCodeException {
		
		// Cleared before connecting, so isLoggedOut reads false during a new attempt even if
		// connect then fails.
		this.loggedOut = false;
		
		connect();
	}
	
	private void closeStreams() {
		
		// Each field is copied to a local, stopped or closed, then nulled; close errors are
		// ignored so later steps still run, e.g. if closing the input throws, the output is still
		// closed.
		StreamReader localReceiver = receiver;
		
		if (localReceiver != null) {
			
			localReceiver.stop();
			
			receiver = null;
		}
		
		Thread localReceiverThread = receiverThread;
		
		if (localReceiverThread != null) {
			
			localReceiverThread.interrupt();
			
			receiverThread = null;
		}
		
		InputStream localInputStream = inputStream;
		
		if (localInputStream != null) {
			
			try {
				localInputStream.close();
			} catch (IOException e) {
			}
			
			inputStream = null;
		}
		
		OutputStream localOutputStream = outputStream;
		
		if (localOutputStream != null) {
			
			try {
				localOutputStream.close();
			} catch (IOException e) {
			}
			
			outputStream = null; 
		}		
	}
	
	public void disconnect() {

		// Stops the heartbeat before closing streams; handleDisconnect reaches this only after
		// listeners have been told.
		stopHeartbeat();
		
		closeStreams();
	}
	
	/**
	 * The heartbeat is stopped and the flags are cleared before listeners hear onConnectionLost, and
	 * only then are the streams closed.
	 */
	public void handleDisconnect() {
		
		synchronized (this) {
			
			stopHeartbeat();
			
			connected = false;
			
			loggedIn = false;
			
			// Iterating values() of a ConcurrentHashMap tolerates listeners being added or removed
			// during the loop.
			for (ConnectionListener listener : listeners.values()) { listener.onConnectionLost(); }
			
			disconnect();
		}
	}
	
	public void onConnected() {
		
		synchronized (this) {
			
			// startHeartbeat does nothing while one is scheduled, so repeated onConnected calls do
			// not stack heartbeats.
			startHeartbeat();
			
			for (ConnectionListener listener : listeners.values()) { listener.onConnected(); }
		}
	}
	
	public void notifyTfaRequired(String typeCode) {
		
		synchronized (this) {
		
			for (ConnectionListener listener : listeners.values()) { listener.onTfaRequired(typeCode); }
		}
	}
	
	public void onStopped() {
		
		synchronized (this) {
			
			for (ConnectionListener listener : listeners.values()) { listener.onDisconnect(); }
		}
	}

	public void onLogout() {
		
		synchronized (this) {

			stopHeartbeat();
			
			// Only the heartbeat and this flag change here; the streams stay open and connected is
			// untouched.
			loggedOut = true;
			
			for (ConnectionListener listener : listeners.values()) { listener.onDisconnect(); }
		}
	}
	
	public InputStream getInputStream() {
		return inputStream;
	}
	
	public OutputStream getOutputStream() {
		return outputStream;
	}
	
	public boolean isLoggedOut() {
		return loggedOut;
	}
	
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void onNews(StockInfoResponse infoResp) {

		// Both flags are cleared on every such message; logout follows only when its count equals
		// the period stored from the handshake token.
		this.loggedIn = false;
		
		this.connected = false;
		
		if (infoResp.getCount() == SessionState.getInstance().getPeriod()) {
		
			onLogout();
		}
	}

	@Override
	public void onWide(QuadMessage quad) {
		
		// Token and symbol are stored before the result is checked, so unsuccessful replies
		// overwrite them too.
		SessionState.getInstance().setToken(quad.getFirst());
		
		SessionState.getInstance().setSymbol(quad.getSecond());
		
		// Same success path as onAlert, reached after two-factor; any other result is stored but
		// otherwise ignored.
		if ("1".equals(quad.getFirst()) || "Y".equals(quad.getFirst())) {
			
			this.loggedIn = true;

			// The confirm listener is registered only after success, so onConfirm can follow only
			// a completed login.
			Dispatcher.getInstance().addConfirmListener(connectionId, this);

			try {
			
				Client.getInstance().requestStatus();
			
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}

			onConnected();
		}
	}

	@Override
	public void onAlert(AuthResponse ar) {
		
		SessionState.getInstance().setToken(ar.getResult());
		
		SessionState.getInstance().setSymbol(ar.getSymbol());
		
		try {
		
			// "1" or "Y" completes login, "2" starts two-factor via onWide, anything else ends it:
			// e.g. "N" clears loggedIn and listeners get onDisconnect.
			if ("1".equals(ar.getResult()) || "Y".equals(ar.getResult())) {
				
				SessionState.getInstance().setServer(ar.getServer());
				
				SessionState.getInstance().setTheme(ar.getTheme());
				
				this.loggedIn = true;

				Dispatcher.getInstance().addConfirmListener(connectionId, this);
				
				Client.getInstance().requestStatus();
				
				onConnected();
			
			} else if ("2".equals(ar.getResult())) {
				
				SessionState.getInstance().setServer(ar.getServer());
				
				SessionState.getInstance().setTheme(ar.getTheme());
				
				SessionState.getInstance().setUserId(ar.getUserId());
				
				Dispatcher.getInstance().addWideListener(this);
				
				notifyTfaRequired(ar.getUserId());
			
			} else {
				
				this.loggedIn = false;
				
				onStopped();
			}

		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNews(Token token) {
		
		// Stored so onNews(StockInfoResponse) can compare message counts with it later.
		SessionState.getInstance().setPeriod(token.getValue());
		
		try {

			startReceiver();
			
			Client.getInstance().login(userName, password);
		
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} 
		
		// Overwritten even when startReceiver or Client.login throws, so a retry needs a new
		// login() call.
		this.userName = "";
		this.password = "";
	}

	@Override
	public void onConfirm(ValueMessage valueMsg) {

		// Confirm is handled once: its listener is swapped for the status listener before history
		// is requested, and any exception from that request is dropped.
		Dispatcher.getInstance().removeConfirmListener(connectionId);
		
		Dispatcher.getInstance().addStatusListener(connectionId, this);
		
		try {

			Client.getInstance().requestHistory(valueMsg.getValue());
		
		} catch (Exception e) {

		}
	}

	@Override
	public void onStatus(InstrumentMessage instrumentMsg) {

	}

	@Override
	public void onStatus(CountMessage countMsg) {

		// Negative counts are skipped, leaving the previous timestamp in place.
		if (countMsg.getCount() >= 0) {
			
			SessionState.getInstance().setTimestamp(countMsg.getCount());
		}
	}

	@Override
	public void onStatus(EmptyAckMessage ackMsg) {
		
		// An empty ack ends the status phase by removing this listener.
		Dispatcher.getInstance().removeStatusListener(connectionId);
	}

	public void startHeartbeat() {
		
		if (this.heartbeatTask == null) {
			
			this.heartbeatTask = new ConnectionTask();
			
			try {
				
				// Initial delay and period are both pingInterval seconds, e.g. 30 runs the task at
				// 30 s, 60 s, 90 s and so on.
				this.heartbeatFuture = scheduler.scheduleAtFixedRate(heartbeatTask, ((AppSettings) AppSingleton.getInstance().getSettings()).pingInterval, ((AppSettings) AppSingleton.getInstance().getSettings()).pingInterval, TimeUnit.SECONDS);
			
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopHeartbeat() {
		
		if (this.heartbeatTask != null) {
			
			if (this.heartbeatFuture != null) {
				
				// cancel(true) may interrupt a run in progress; nulling both fields afterwards
				// lets startHeartbeat schedule a fresh task.
				this.heartbeatFuture.cancel(true);
				
				this.heartbeatFuture = null;
			}
			
			this.scheduler.remove(heartbeatTask);
			
			this.heartbeatFuture = null;
			
			this.heartbeatTask = null;
		}
	}
	
}
