/*
 * Holds one process-wide set of client session settings, reached through getInstance, which
 * returns the single instance built when the class loads. Each member is a plain field read or
 * write with no checks, so null and any other value are stored as given. Several boolean overloads
 * share a name with a String or enum setter but write a different flag, so the argument's type
 * decides which field changes.
 */
package com.evvevik.session;

import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.ConnectionType;
import com.evvevik.trading.codes.Language;
import com.evvevik.trading.codes.TwoFactorMethod;
import com.evvevik.trading.model.AccountEntry;

import java.util.ArrayList;
import java.util.Date;

public class ClientConfig {
    /**
     * Created eagerly during class initialisation, so getInstance needs no lock and every caller
     * gets this same object.
     */
    private static final ClientConfig INSTANCE = new ClientConfig();
    /**
     * Defaults hold until a setter runs: transport and networkType start as INTERNET, language as
     * TRADITIONAL_CHINESE and enabled as true; entries starts as an empty list and the other
     * references start as null.
     */
    private ChannelType transport = ChannelType.INTERNET;
    private String host = null;
    private Language language = Language.TRADITIONAL_CHINESE;
    private String account = null;
    private String gateway = null;
    private String sessionToken = null;
    private String clientId = null;
    private String serverUrl = null;
    private String backupUrl = null;
    private boolean offline = false;
    private String proxyHost = null;
    private ConnectionType networkType = ConnectionType.INTERNET;
    private boolean compressed = false;
    private boolean persistent = false;
    private String proxyUser = null;
    private String sessionKey = null;
    private TwoFactorMethod policy = null;
    private boolean debugEnabled = false;
    private String title = null;
    private String region = null;
    private boolean secure = false;
    private Date startTime = null;
    private Date endTime = null;
    /**
     * Only this initializer assigns enabled, so getEnabled returns true for the life of the
     * object.
     */
    private boolean enabled = true;
    private boolean cacheEnabled = false;
    private String userAgent = null;
    private String unusedLabel = null;
    /**
     * setEntries and the ArrayList overload of setPolicy replace this reference; getEntries
     * returns the stored list itself, so a caller's changes to it show up here.
     */
    private ArrayList<AccountEntry> entries = new ArrayList<AccountEntry>();
    private boolean alertChangePwd = false;
    private boolean forceChangePwd = false;
    private boolean swtokenActivate = false;
    private boolean restrictActivationSetup = false;

    public TwoFactorMethod getPolicy() {
        return this.policy;
    }

    /**
     * setPolicy is overloaded on TwoFactorMethod and ArrayList, so a call with a bare null
     * argument is ambiguous and does not compile without a cast.
     */
    public void setPolicy(TwoFactorMethod value) {
        this.policy = value;
    }

    public void setDebugEnabled(boolean value) {
        this.debugEnabled = value;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    public boolean getSecure() {
        return this.secure;
    }

    public void setSecure(boolean value) {
        this.secure = value;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Date value) {
        this.startTime = value;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Date value) {
        this.endTime = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setGateway(String value) {
        this.gateway = value;
    }

    public void setClientId(String value) {
        this.clientId = value;
    }

    public static final ClientConfig getInstance() {
        return INSTANCE;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String value) {
        this.host = value;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public void setSessionToken(String value) {
        this.sessionToken = value;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setServerUrl(String value) {
        this.serverUrl = value;
    }

    public void setBackupUrl(String value) {
        this.backupUrl = value;
    }

    public void setOffline(boolean value) {
        this.offline = value;
    }

    public void setProxyHost(String value) {
        this.proxyHost = value;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }

    public void setPersistent(boolean value) {
        this.persistent = value;
    }

    public void setProxyUser(String value) {
        this.proxyUser = value;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public Language getLanguage() {
        return this.language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setNetworkType(ConnectionType type) {
        this.networkType = type;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(String value) {
        this.sessionKey = value;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String value) {
        this.userAgent = value;
    }

    public ArrayList<AccountEntry> getEntries() {
        return this.entries;
    }

    public void setEntries(ArrayList<AccountEntry> value) {
        this.entries = value;
    }

    public boolean getCacheEnabled() {
        return this.cacheEnabled;
    }

    public void setCacheEnabled(boolean value) {
        this.cacheEnabled = value;
    }

    /**
     * This boolean overload sets alertChangePwd and leaves host untouched: setHost("x") changes
     * host, setHost(true) changes alertChangePwd.
     */
    public void setHost(boolean alertChangePwd) {
        this.alertChangePwd = alertChangePwd;
    }

    public boolean isAlertChangePwd() {
        return alertChangePwd;
    }

    /**
     * The boolean overload writes forceChangePwd, not clientId.
     */
    public void setClientId(boolean forceChangePwd) {
        this.forceChangePwd = forceChangePwd;
    }

    public boolean isForceChangePwd() {
        return forceChangePwd;
    }

    /**
     * The boolean overload writes swtokenActivate, which both isSwtokenActivate and getRegistered
     * return.
     */
    public void setTitle(boolean swtokenActivate) {
        this.swtokenActivate = swtokenActivate;
    }

    public boolean isSwtokenActivate() {
        return swtokenActivate;
    }

    /**
     * The boolean overload writes restrictActivationSetup; only setLanguage(Language) changes
     * language.
     */
    public void setLanguage(boolean restrictActivationSetup) {
        this.restrictActivationSetup = restrictActivationSetup;
    }

    public boolean isRestrictActivationSetup() {
        return restrictActivationSetup;
    }

    /**
     * Stores the list as entries, exactly as setEntries does; policy is not touched.
     */
    public void setPolicy(ArrayList<AccountEntry> entries) {
        setEntries(entries);
    }

    /**
     * Same effect as setAccount.
     */
    public void setAccountCode(String accountCode) {
        setAccount(accountCode);
    }

    /**
     * Returns swtokenActivate, so it always matches isSwtokenActivate.
     */
    public boolean getRegistered() {
        return swtokenActivate;
    }
}
