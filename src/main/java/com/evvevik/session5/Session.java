package com.evvevik.session5;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.news.NewsSource;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Singleton holding the quote session: the broker, the quote service user and the ticket (tgt)
 * from the last login reply, with the switches that SessionManager derives from the user's
 * permission groups.
 */
public class Session
{
	private static Session instance = new Session();
	
	private int brokerId = -1;
	private String quoteServiceUserId = null;
	private String quoteServicePassword = null;
	private String tgt = null;
	private String clientIp = null;
	private String userLanguage = null;
	
	private boolean authenticated = false;
	private boolean autoReconnect = false;
	private boolean tradeAvailable = false;
	private boolean quoteAvailable = false;
	private boolean forceLogin = false;
	private boolean permissionsLoaded = false;
	private boolean started = false;
	
	private ArrayList<NewsSource> newsSources = new ArrayList<NewsSource>();
	
	/**
	 * Server time of the last server-info reply; the local clock until one arrives.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	
	private Session()
	{
	}
	
	public static Session getInstance()
	{
		return instance;
	}
	
	/**
	 * Marks the session as logged in, after SessionManager has filled it from the login reply.
	 */
	public synchronized void start()
	{
		started = true;
	}
	
	public synchronized boolean isSessionReady()
	{
		return started && tgt != null;
	}
	
	/**
	 * Clears the login data and the permission groups.
	 */
	public synchronized void reset()
	{
		brokerId = -1;
		quoteServiceUserId = null;
		tgt = null;
		clientIp = null;
		authenticated = false;
		autoReconnect = false;
		tradeAvailable = false;
		quoteAvailable = false;
		forceLogin = false;
		permissionsLoaded = false;
		started = false;
		newsSources = new ArrayList<NewsSource>();
		FlagRegistry.getInstance().clear();
	}
	
	public synchronized void logout()
	{
		reset();
		quoteServicePassword = null;
	}
	
	/**
	 * The permission groups of the login reply (MT_TELETEXT, MT_HSI_RT, ...).
	 */
	public HashSet<String> getPermissions()
	{
		return FlagRegistry.getInstance().getFlags();
	}
	
	public synchronized int getBrokerId()
	{
		return brokerId;
	}
	
	public synchronized void setBrokerId(int brokerId)
	{
		this.brokerId = brokerId;
	}
	
	public synchronized String getQuoteServiceUserId()
	{
		return quoteServiceUserId;
	}
	
	public synchronized void setQuoteServiceUserId(String quoteServiceUserId)
	{
		this.quoteServiceUserId = quoteServiceUserId;
	}
	
	public synchronized String getQuoteServicePassword()
	{
		return quoteServicePassword;
	}
	
	public synchronized void setQuoteServicePassword(String quoteServicePassword)
	{
		this.quoteServicePassword = quoteServicePassword;
	}
	
	public synchronized String getTgt()
	{
		return tgt;
	}
	
	public synchronized void setTgt(String tgt)
	{
		this.tgt = tgt;
	}
	
	public synchronized String getClientIp()
	{
		return clientIp;
	}
	
	public synchronized void setClientIp(String clientIp)
	{
		this.clientIp = clientIp;
	}
	
	public synchronized String getUserLanguage()
	{
		return userLanguage;
	}
	
	public synchronized void setUserLanguage(String userLanguage)
	{
		this.userLanguage = userLanguage;
	}
	
	public synchronized boolean isAuthenticated()
	{
		return authenticated;
	}
	
	public synchronized void setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	}
	
	public synchronized boolean isAutoReconnect()
	{
		return autoReconnect;
	}
	
	public synchronized void setAutoReconnect(boolean autoReconnect)
	{
		this.autoReconnect = autoReconnect;
	}
	
	public synchronized boolean isTradeAvailable()
	{
		return tradeAvailable;
	}
	
	public synchronized void setTradeAvailable(boolean tradeAvailable)
	{
		this.tradeAvailable = tradeAvailable;
	}
	
	public synchronized boolean isQuoteAvailable()
	{
		return quoteAvailable;
	}
	
	public synchronized void setQuoteAvailable(boolean quoteAvailable)
	{
		this.quoteAvailable = quoteAvailable;
	}
	
	public synchronized boolean isForceLogin()
	{
		return forceLogin;
	}
	
	public synchronized void setForceLogin(boolean forceLogin)
	{
		this.forceLogin = forceLogin;
	}
	
	public synchronized boolean isPermissionsLoaded()
	{
		return permissionsLoaded;
	}
	
	public synchronized void setPermissionsLoaded(boolean permissionsLoaded)
	{
		this.permissionsLoaded = permissionsLoaded;
	}
	
	public synchronized ArrayList<NewsSource> getNewsSources()
	{
		return newsSources;
	}
	
	public synchronized void setNewsSources(ArrayList<NewsSource> newsSources)
	{
		this.newsSources = newsSources;
	}
	
	public synchronized long getLastUpdateTime()
	{
		return lastUpdateTime;
	}
	
	public synchronized long getServerTime()
	{
		return lastUpdateTime;
	}
	
	public synchronized void setLastUpdateTime(long lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}
}
