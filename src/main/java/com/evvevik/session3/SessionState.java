/*
 * Keeps one process-wide session record: login and security flags, user and account details,
 * connection settings, key and IV arrays, and two lists. Setters and getters read and write plain
 * fields with no checks. The later getters read the same fields under other names, so one setter
 * feeds two readings. The lists and arrays are handed out as the stored objects, so changes made
 * through them show up for every caller.
 */
package com.evvevik.session3;

import java.util.ArrayList;

public class SessionState {
	
	/**
	 * Created when the class loads, so every getInstance caller shares this object and sees each
	 * setter's change.
	 */
	private static SessionState instance = new SessionState();
	
	private String sessionKey = null;
	/**
	 * getCodes and getAccountPermissions both return this list. No setter replaces it, so callers
	 * change it in place.
	 */
	private ArrayList<Integer> codes = new ArrayList<Integer>();
	
	private boolean secure = false;
	private boolean loggedIn = false;
	
	private String userId = null;
	private String accountNo = null;
	private String clientName = null;
	private String branchCode = null;
	private String trader = null;
	private String host = null;
	private String port = null;
	private String proxy = null;
	
	/**
	 * The setter stores the array itself, so if the caller changes that array after setKeyBytes or
	 * setIvBytes, later getters return the changed bytes.
	 */
	private byte[] keyBytes = null;
	private byte[] ivBytes = null;
	
	private String serverName = null;
	private String region = null;
	private String appVersion = null;
	
	/**
	 * getErrors and getMarketCodes return this list. setErrors replaces what both of them return,
	 * and a null argument makes both return null.
	 */
	private ArrayList<String> errors = new ArrayList<String>();
	
	/**
	 * Set through setDirty and reset through clearDirty, which has the same effect as
	 * setDirty(false).
	 */
	private boolean dirty = false;
	
	private boolean heartbeatEnabled = false;
	private boolean autoLogin = false;
	private String locale = null;
	private String timezone = null;
	private boolean locked = false;
	private boolean verified = false;
	private String memo = null;
	private String note = null;
	private String label = null;
	
	public static SessionState getInstance() {
		
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getTrader() {
		return trader;
	}

	public void setTrader(String trader) {
		this.trader = trader;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setHeartbeatEnabled(boolean e) {
		this.heartbeatEnabled = e;
		
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
		
	}

	public void setLocale(String locale) {
		this.locale = locale;
		
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
		
	}

	public ArrayList<Integer> getCodes() {
		return codes;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
		
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
		
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void clearDirty() {
		
		this.dirty = false;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

	public void setKeyBytes(byte[] keyBytes) {
		this.keyBytes = keyBytes;
	}

	public byte[] getIvBytes() {
		return ivBytes;
	}

	public void setIvBytes(byte[] ivBytes) {
		this.ivBytes = ivBytes;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public ArrayList<String> getErrors() {
		return errors;
	}

	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * From here on, each getter reads a field above under another name, for example getClientId
	 * reads userId and getTfaType reads serverName. After setServerName("x"), getTfaType returns
	 * "x".
	 */
	public String getClientId() {
		return userId;
	}

	public String getTfaType() {
		return serverName;
	}

	public String getTfaTarget() {
		return region;
	}

	public String getTfaCodeLength() {
		return accountNo;
	}

	public String getTfaDestination() {
		return appVersion;
	}

	public String getTfaExpiry() {
		return memo;
	}

	public String getTfaReference() {
		return clientName;
	}

	public String getSecondAuthSetting() {
		return note;
	}

	public ArrayList<String> getMarketCodes() {
		return errors;
	}

	/**
	 * isDetailMode reads locked and getAccountEnabled reads verified, so setLocked(true) also
	 * makes isDetailMode true.
	 */
	public boolean isDetailMode() {
		return locked;
	}

	public boolean getAccountEnabled() {
		return verified;
	}

	public ArrayList<Integer> getAccountPermissions() {
		return codes;
	}

	public String getLoginInfo() {
		return label;
	}
}
