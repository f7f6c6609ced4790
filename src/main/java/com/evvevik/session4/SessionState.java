/*
 * Holds process-wide session values in one lazily created instance with plain setters and getters
 * and no locking. Several getters read a field under another name: getClientId and getAccountName
 * both return symbol, getStatusCode returns token and getUserName returns server, so one setter
 * can change what several getters report.
 */
package com.evvevik.session4;

public class SessionState {
	private static SessionState instance = null;
	private boolean debug = false;
	private boolean active = false;
	/**
	 * Stays -1 until setPeriod is called; timestamp likewise starts at -1.
	 */
	private int period = -1;
	private String symbol = null;
	private String market = null;
	private String lang = null;
	private String theme = null;
	private String server = null;
	private String token = null;
	private String ticket = null;
	private long timestamp = -1;
	private boolean connected = false;
	private boolean logged = false;
	private String userId = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SessionState getInstance() {
		if (instance == null) {
			instance = new SessionState();
		}
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isLogged() {
		return logged;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}

	/**
	 * The value stored here is also what getClientId and getAccountName return.
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getPeriod() {
		return this.period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getMarket() {
		return this.market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * Read back only through getUserName.
	 */
	public void setServer(String server) {
		this.server = server;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Also read back through getStatusCode.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns symbol, the same field as getSymbol and getAccountName.
	 */
	public String getClientId() {
		return symbol;
	}

	public String getAccountName() {
		return symbol;
	}

	public String getStatusCode() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	/** The user the login reply names in its server field (both of its success branches keep it). */
	public String getUserName() {
		return server;
	}
}
