package com.evvevik.dispatch;

import android.content.Context;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.async.SyncTask;
import com.evvevik.trading.callbacks.ChartListener;
import com.evvevik.net.callbacks.ConnectionListener;
import com.evvevik.net.callbacks.LoginListener;
import com.evvevik.net.callbacks.MultiLoginListener;
import com.evvevik.trading.callbacks.NotificationListener;
import com.evvevik.trading.callbacks.QuoteListener;
import com.evvevik.trading.callbacks.ReportListener;
import com.evvevik.trading.callbacks.SettingsListener;
import com.evvevik.trading.callbacks.WatchlistListener;
import com.evvevik.session.ClientConfig;
import com.evvevik.trading.codes.ConnectionType;
import com.evvevik.trading.codes.TwoFactorMethod;
import com.evvevik.xml.handler.AccountInfoHandler;
import com.evvevik.xml.handler.AccountSaxHandler;
import com.evvevik.xml.handler.AccountXmlHandler2;
import com.evvevik.xml.handler.ClientAccountXmlHandler;
import com.evvevik.xml.handler.EventPublisher;
import com.evvevik.xml.handler.TextDataHandler;
import com.evvevik.xml.handler.XmlDocumentReader;
import com.evvevik.ayers2.config.Configuration;
import com.evvevik.ayers2.config.manager.ConfigurationManager;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <code>ConnectionManager2</code> logs the client in to the trading <code>Gateway</code> server and keeps
 * the session alive with a periodic heartbeat task.
 * 
 * @see ConnectionManager
 */
public class ConnectionManager2 implements
	WatchlistListener,
	SettingsListener,
	NotificationListener,
	QuoteListener,
	ReportListener,
	ChartListener,
    ConnectionListener
{
    /**
     * Eagerly created singleton, so the executor and listener sets exist before any call to
     * getInstance().
     */
    private static final ConnectionManager2 		INSTANCE = new ConnectionManager2();
    private ScheduledThreadPoolExecutor 	executor = null;
    private SyncTask 						heartbeatTask = null;
    private Future 							heartbeatFuture = null;
    private Set<LoginListener> 				listeners = null;
    private Set<MultiLoginListener>			statusListeners = null;
    private String			 				userCode = null;
    private String		 					clientAccCode = null;
    private ConnectionType 					channel = null;
    private Boolean 						secure = null;
    private String 							password = null;
    private String 							loginId = null;
    
    /**
     * Returns the singleton instance of <code>ConnectionManager2</code>.
     * 
     * @return
     * The singleton instance of <code>ConnectionManager2</code>.
     */
    public static final ConnectionManager2 getInstance() { return INSTANCE; }
    
    /**
     * Constructor to initialize the listener containers and the heartbeat executor.
     * 
     * @see LoginListener
     * @see MultiLoginListener
     */
    private ConnectionManager2()
    {
    	// Backed by a ConcurrentHashMap, so a listener can be added or removed while another
    	// thread iterates over this set. Adding a listener twice keeps one entry, and a null
    	// listener throws NullPointerException.
    	this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<LoginListener, Boolean>());
    	this.statusListeners = Collections.newSetFromMap(new ConcurrentHashMap<MultiLoginListener, Boolean>());
    	// One thread runs the heartbeat, so runs never overlap.
    	this.executor = new ScheduledThreadPoolExecutor(1);
    }
    
    /**
     * Adds the specified listener to the listener container.
     * 
     * @param listener
     * Implementer of {@link LoginListener}.
     * 
     * @throws NullPointerException
     * If the specified parameters is null.
     */
    public void addListener(LoginListener listener)
    {
    	this.listeners.add(listener);
    }
    
	/**
	 * Removes the specified listener from the listener container.
	 * 
	 * @param listener
	 * Implementer of {@link LoginListener}.
	 * 
	 * @throws NullPointerException
	 * If the specified parameters is null.
	 */
    public void removeListener(LoginListener listener)
    {
    	this.listeners.remove(listener);
    }
    
    /**
     * Adds a listener that is notified after {@link #onPublished(EventPublisher)} disconnects the session.
     * 
     * @param listener
     * Implementer of {@link MultiLoginListener}.
     */
    public void addStatusListener(MultiLoginListener listener)
    {
    	this.statusListeners.add(listener);
    }
    
    /**
     * Stores the login details and connects to the <code>Gateway</code> server without a context.
     * 
     * @param userCode
     * Code of the user logging in.
     * @param clientAccCode
     * Client account code.
     * @param channel
     * Connection type stored in the <code>ClientConfig</code>.
     * @param secure
     * Flag passed on with the authentication request.
     * @param password
     * Password sent with the authentication request.
     * @param loginId
     * Login id sent with the authentication request.
     * 
     * @see #loginWithContext(Context, String, String, ConnectionType, boolean, String, String)
     */
    public void login(String userCode, String clientAccCode, ConnectionType channel, boolean secure, String password, String loginId)
    {
    	this.loginWithContext(null, userCode, clientAccCode, channel, secure, password, loginId);
    }
    
    /**
     * Stores the login details, registers with the <code>ConnectionManager</code> and connects to the
     * <code>Gateway</code> server.  The authentication is sent once the connection answers.
     * 
     * @param context
     * Context passed to the <code>ConnectionManager</code>; may be null.
     * @param userCode
     * Code of the user logging in.
     * @param clientAccCode
     * Client account code.
     * @param channel
     * Connection type stored in the <code>ClientConfig</code>.
     * @param secure
     * Flag passed on with the authentication request.
     * @param password
     * Password sent with the authentication request.
     * @param loginId
     * Login id sent with the authentication request.
     * 
     * @see ConnectionManager
     * @see LoginListener
     */
    public void loginWithContext(Context context, String userCode, String clientAccCode, ConnectionType channel, boolean secure, String password, String loginId)
    {
    	// These fields are read later, by onAuthenticated and the apply methods, so they must be
    	// stored before connect() can lead to a response.
    	this.userCode = userCode;
    	this.clientAccCode = clientAccCode;
    	this.channel = channel;
    	this.secure = secure;
    	this.password = password;
    	this.loginId = loginId;
    	
    	// Register before connecting so no connection callback is missed.
    	ConnectionManager.getInstance().addListener(this);
		ConnectionManager.getInstance().connect(context);
    }
	
	/**
	 * Handles the client authentication response.  An error disconnects and is reported to the
	 * <code>LoginListener</code> instances; otherwise the session details are stored and the login either
	 * completes or waits for the two-factor step.
	 */
    @Override
    public void onLoginResponse(ClientAccountXmlHandler handler)
    {
    	// An error here disconnects the session. onUserLogin and onAccountLogin report their
    	// errors without disconnecting.
    	if(handler.b())
    	{
    		this.notifyLoginResult(true, handler.d(), handler.c());
    	}
    	else
    	{
    		// With TwoFactorMethod.NONE the login completes and the heartbeat starts. Any other
    		// method stores the session fields and calls d() on the listeners without starting the
    		// heartbeat.
    		if(handler.r() == TwoFactorMethod.NONE)
    			this.applyLoginSuccess(handler);
    		else
    			this.applyLoginFailure(handler);
    	}
    }
    
    private void applyLoginSuccess(ClientAccountXmlHandler handler)
    {
    	ClientConfig.getInstance().setHost(handler.l());
    	ClientConfig.getInstance().setAccount(handler.k());
    	ClientConfig.getInstance().setClientId(handler.m());
    	ClientConfig.getInstance().setProxyHost(this.password);
    	ClientConfig.getInstance().setOffline(secure);
        ClientConfig.getInstance().setBackupUrl(this.userCode);
        ClientConfig.getInstance().setServerUrl(this.clientAccCode);
        ClientConfig.getInstance().setGateway(handler.o());
        ClientConfig.getInstance().setSessionToken(handler.p());
        ClientConfig.getInstance().setClientId(handler.q());
    	ClientConfig.getInstance().setNetworkType(this.channel);
    	ClientConfig.getInstance().setProxyUser(this.loginId);
    	ClientConfig.getInstance().setPolicy(handler.r());
    	ClientConfig.getInstance().setTitle(handler.v());
    	ClientConfig.getInstance().setStartTime(handler.w());
    	ClientConfig.getInstance().setEndTime(handler.x());
    	
    	// Listeners are told before the heartbeat starts. If the library is not loaded, they have
    	// still been called.
    	for(LoginListener listener : listeners)
    		listener.c();
    	
    	try
    	{
    		// Registering again after a repeated login depends on how EventDispatcher handles
    		// duplicates.
    		EventDispatcher.getInstance().addOrderNotificationListener(this);   
	    	this.startHeartbeat();
    	}
		catch (LibraryNotLoadedException exception) 
		{
			// The exception is only printed. No listener learns that the heartbeat did not start.
			exception.printStackTrace();
		}
    }
    
    private void applyOrderLoginSuccess(AccountInfoHandler handler)
    {
    	ClientConfig.getInstance().setUserAgent(handler.k());
    	ClientConfig.getInstance().setHost(handler.o());
    	ClientConfig.getInstance().setAccount(handler.y());
    	ClientConfig.getInstance().setClientId(handler.p());
    	ClientConfig.getInstance().setProxyHost(this.password);
    	ClientConfig.getInstance().setOffline(secure);
        ClientConfig.getInstance().setBackupUrl(this.userCode);
        ClientConfig.getInstance().setServerUrl(this.clientAccCode);
        ClientConfig.getInstance().setGateway(handler.l());
        ClientConfig.getInstance().setSessionToken(handler.m());
        ClientConfig.getInstance().setClientId(handler.n());
    	ClientConfig.getInstance().setNetworkType(this.channel);
    	ClientConfig.getInstance().setProxyUser(this.loginId);
    	ClientConfig.getInstance().setPolicy(handler.r());
    	ClientConfig.getInstance().setTitle(handler.v());
    	ClientConfig.getInstance().setStartTime(handler.w());
    	ClientConfig.getInstance().setEndTime(handler.x());
    	ClientConfig.getInstance().setEntries(handler.z());
    	
    	// Same order as applyLoginSuccess: listeners first, then the watchlist listener and the
    	// heartbeat.
    	for(LoginListener listener : listeners)
    		listener.c();

    	
    	try
    	{
    		EventDispatcher.getInstance().addOrderNotificationListener(this);  
	    	this.startHeartbeat();
    	}
		catch (LibraryNotLoadedException exception) 
		{
			exception.printStackTrace();
		}
    }
    
    private void applyLoginFailure(ClientAccountXmlHandler handler)
    {
    	 ClientConfig.getInstance().setHost(handler.l());
         ClientConfig.getInstance().setAccount(handler.k());
         ClientConfig.getInstance().setClientId(handler.m());
         ClientConfig.getInstance().setGateway(handler.o());
         ClientConfig.getInstance().setSessionToken(handler.p());
         ClientConfig.getInstance().setClientId(handler.q());
         ClientConfig.getInstance().setSessionKey(handler.n());
         ClientConfig.getInstance().setPolicy(handler.r());
         ClientConfig.getInstance().setLanguage(handler.s());
         ClientConfig.getInstance().setTitle(handler.t());
         ClientConfig.getInstance().setRegion(handler.u());
         ClientConfig.getInstance().setTitle(handler.v());
         ClientConfig.getInstance().setStartTime(handler.w());
         ClientConfig.getInstance().setEndTime(handler.x());
         
         // No heartbeat is started on this path.
         for(LoginListener listener : this.listeners)
         	listener.d();
    }
    
    private void applyOrderLoginFailure(AccountInfoHandler handler)
    {
    	ClientConfig.getInstance().setUserAgent(handler.k());
    	ClientConfig.getInstance().setHost(handler.o());
    	ClientConfig.getInstance().setAccount(handler.y());
    	ClientConfig.getInstance().setClientId(handler.p());
    	ClientConfig.getInstance().setGateway(handler.l());
    	ClientConfig.getInstance().setSessionToken(handler.m());
        ClientConfig.getInstance().setClientId(handler.n());
        ClientConfig.getInstance().setSessionKey(handler.q());
        ClientConfig.getInstance().setPolicy(handler.r());
        ClientConfig.getInstance().setLanguage(handler.s());
        ClientConfig.getInstance().setTitle(handler.t());
        ClientConfig.getInstance().setRegion(handler.u());
        ClientConfig.getInstance().setTitle(handler.v());
        ClientConfig.getInstance().setStartTime(handler.w());
        ClientConfig.getInstance().setEndTime(handler.x());
        ClientConfig.getInstance().setEntries(handler.z());

        
        // No heartbeat is started on this path.
        for(LoginListener listener : this.listeners)
        	listener.d();
    }
    
    private void applyUserLoginSuccess(AccountXmlHandler2 handler)
    {
    	ClientConfig.getInstance().setAccount(handler.k());
    	ClientConfig.getInstance().setSessionToken(handler.n());
        ClientConfig.getInstance().setClientId(handler.m());
        ClientConfig.getInstance().setHost(handler.l());
        ClientConfig.getInstance().setProxyHost(this.password);
    	ClientConfig.getInstance().setOffline(secure);
        ClientConfig.getInstance().setBackupUrl(this.userCode);
        ClientConfig.getInstance().setServerUrl(this.clientAccCode);
    	ClientConfig.getInstance().setNetworkType(this.channel);
    	ClientConfig.getInstance().setProxyUser(this.loginId);
    	
    	// Listeners are notified before the heartbeat is scheduled.
    	for(LoginListener listener : this.listeners)
    		listener.c();
    	
    	try
    	{
    		EventDispatcher.getInstance().addOrderNotificationListener(this);   
	    	this.startHeartbeat();
    	}
		catch (LibraryNotLoadedException exception) 
		{
			exception.printStackTrace();
		}
    }
    
    private void applyUserLoginFailure(AccountSaxHandler handler)
    {
    	ClientConfig.getInstance().setUserAgent(handler.k());
        ClientConfig.getInstance().setAccount(handler.o());
        ClientConfig.getInstance().setSessionToken(handler.l());
        ClientConfig.getInstance().setClientId(handler.n());
        ClientConfig.getInstance().setHost(handler.m());
        ClientConfig.getInstance().setProxyHost(this.password);
    	ClientConfig.getInstance().setOffline(secure);
        ClientConfig.getInstance().setBackupUrl(this.userCode);
        ClientConfig.getInstance().setServerUrl(this.clientAccCode);
    	ClientConfig.getInstance().setNetworkType(this.channel);
    	ClientConfig.getInstance().setProxyUser(this.loginId);
        ClientConfig.getInstance().setPolicy(handler.p());
    
    	// Called from onAccountLogin when there is no error. Like the success paths, it calls c()
    	// on the listeners and starts the heartbeat.
    	for(LoginListener listener : this.listeners)
    		listener.c();
    	
    	try
    	{
    		EventDispatcher.getInstance().addOrderNotificationListener(this);   
	    	this.startHeartbeat();
    	}
		catch (LibraryNotLoadedException exception) 
		{
			exception.printStackTrace();
		}
    }
    
    private void notifyLoginResult(boolean disconnect, String description, String code)
    {
    	// Disconnect happens before the listeners are told, so a listener sees the session already
    	// closed.
    	if(disconnect)
    		ConnectionManager.getInstance().disconnect();
    	
    	
        for(LoginListener listener : this.listeners)
	        listener.a(description, code);
    }
    
    /**
     * Handles the response to the request sent by {@link #logout()}.  It stores the returned host in the
     * <code>ClientConfig</code> and sends either the user authentication or the client authentication,
     * depending on <code>USE_USER_AUTH_LOGIN</code> of the loaded configuration.
     * 
     * @param handler
     * XML object representing the parse information
     */
    @Override
	public void onAuthenticated(XmlDocumentReader handler)
	{
		// Undoes the registration made in logout(), so only one response is handled per logout()
		// call.
		EventDispatcher.getInstance().removeSessionKeyResponseListener(this);
		ClientConfig.getInstance().setHost(handler.c());
		
		
		try
		{
			// The response listeners are registered before the request is sent, so a fast reply is
			// not lost.
			if(((Configuration)ConfigurationManager.getInstance().getLoadedConfiguration()).USE_USER_AUTH_LOGIN)
			{
			    ClientConfig.getInstance().setCacheEnabled(true);
				EventDispatcher.getInstance().addBalanceListener(this);
				EventDispatcher.getInstance().addHoldingListener(this);
				GatewaySender.getInstance().sendOrder(channel, userCode, clientAccCode, secure, password, loginId);
			}
			else
			{
				EventDispatcher.getInstance().addLoginResponseListener(this);
				EventDispatcher.getInstance().addPasswordChangeListener(this);
				GatewaySender.getInstance().sendRankingRequest(channel, userCode, clientAccCode, secure, password, loginId);
			}
			
		}
		catch (LibraryNotLoadedException exception) 
		{
			// The exception is only printed. No listener is told, and the login does not continue.
			exception.printStackTrace();
		}
	}
    
    @Override
    public void onConnectionError(Exception e)
    {
        // Only the heartbeat is stopped here. The listeners are not notified.
        this.stopHeartbeat();
    }
    
    /**
     * Unregisters from the <code>ConnectionManager</code>, listens for the response handled by
     * {@link #onAuthenticated(XmlDocumentReader)} and sends the request for the user code.
     */
    @Override
    public void logout()
    {
    	// Unregistered first, so connection callbacks stop reaching this object once logout has
    	// begun.
    	ConnectionManager.getInstance().removeListener(this);
    	// The reply is handled by onAuthenticated, which removes this registration again.
    	EventDispatcher.getInstance().addSessionKeyResponseListener(this);
    	
    	try 
    	{
			GatewaySender.getInstance().sendLogout(this.userCode);
		} 
    	catch (LibraryNotLoadedException exception)
		{
			exception.printStackTrace();
		}
    }

	public void onPublished(EventPublisher publisher)
	{
		// Disconnect happens before the status listeners are called.
		ConnectionManager.getInstance().disconnect();
		
		for(MultiLoginListener listener : this.statusListeners)
			listener.a();
	}
	
	private synchronized void startHeartbeat() throws LibraryNotLoadedException
	{	
		// The null check keeps at most one heartbeat scheduled, even when several login paths
		// succeed. The method is synchronized with stopHeartbeat.
		if(this.heartbeatTask == null)
		{
			this.heartbeatTask = new SyncTask();
			// Initial delay 0, so the first heartbeat runs at once. After that it runs every
			// KEEP_ALIVE_HEARTBEAT_FREQUENCY seconds, so a value of 30 gives runs at 0, 30, 60
			// seconds. A period of zero or less makes scheduleAtFixedRate throw
			// IllegalArgumentException.
			this.heartbeatFuture = this.executor.scheduleAtFixedRate(this.heartbeatTask, 0
												, ((Configuration)ConfigurationManager.getInstance().getLoadedConfiguration()).KEEP_ALIVE_HEARTBEAT_FREQUENCY
												, TimeUnit.SECONDS);
		}
	}
	
	public synchronized void stopHeartbeat()
	{
		// Does nothing when no heartbeat is scheduled, so repeated calls are harmless.
		if(this.heartbeatTask != null)
		{
			if(this.heartbeatFuture != null)
			{
				// true interrupts a heartbeat that is running at that moment.
				this.heartbeatFuture.cancel(true);
				this.heartbeatFuture = null;
			}
			
			this.executor.remove(this.heartbeatTask);
			this.heartbeatFuture = null;
			// Clearing the task lets a later startHeartbeat schedule a new one.
			this.heartbeatTask = null;
		}
	}
	
	@Override
	public void onIgnored(TextDataHandler handler) {}

	@Override
	public void onUserLogin(AccountXmlHandler2 handler)
	{
		if(handler.b())
    	{
    		this.notifyLoginResult(false, handler.d(), handler.c());
    	}
    	else
    	{
    		this.applyUserLoginSuccess(handler);
    	}
	}

	@Override
	public void onAccountLogin(AccountSaxHandler handler)
	{
		if(handler.b())
    	{
    		this.notifyLoginResult(false, handler.d(), handler.c());
    	}
    	else
    	{
    		this.applyUserLoginFailure(handler);
    	}
	}

	@Override
	public void onOrderLogin(AccountInfoHandler handler)
	{
		if(handler.b())
    	{
    		this.notifyLoginResult(true, handler.d(), handler.c());
    	}
    	else
    	{
    		if(handler.r() == TwoFactorMethod.NONE)
    			this.applyOrderLoginSuccess(handler);
    		else
    			this.applyOrderLoginFailure(handler);
    	}
	}

    public void addListener(com.evvevik.trading.listener.TwoFactorListener listener) {
        addStatusListener(listener);
    }
}
