package com.evvevik.magictrader.cn.common.trade.dao.general;

/**
 * Process-wide session holder. The single instance is created when the class loads, and the
 * private constructor blocks any other instance. Every caller reads and writes the same fields. It
 * starts disconnected, with host, user, token and region all null.
 */
public class SessionState
{
    private static final SessionState instance = new SessionState();

    private boolean connected = false;
    private String host = null;
    private String user = null;
    private String token = null;
    private String region = null;
    private String accountId = null;


    private SessionState()
    {

    }


    /**
     * Always returns the same instance.
     */
    public static final SessionState getInstance()
    {
        return instance;
    }


    public String getRegion()
    {
        return region;
    }


    public void setRegion(String region)
    {
        this.region = region;
    }


    public boolean isConnected()
    {
        return connected;
    }


    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }


    public String getHost()
    {
        return host;
    }


    public void setHost(String host)
    {
        this.host = host;
    }


    public void setUser(String user)
    {
        this.user = user;
    }


    public String getUser()
    {
        return user;
    }


    public void setToken(String token)
    {
        this.token = token;
    }


    public String getToken()
    {
        return token;
    }

    /**
     * The broker clients report a login through these. Success is the connected flag, the error
     * code and message travel in host and user (which the login screens read that way), and the
     * session key, token or (IASIA) user name in token, which the login screens log in to quotes with.
     */
    public void setSuccess(boolean success)
    {
        this.connected = success;
    }


    public void setLoggedIn(boolean loggedIn)
    {
        this.connected = loggedIn;
    }


    public void setErrorCode(String errorCode)
    {
        this.host = errorCode;
    }


    public void setErrorInfo(String errorInfo)
    {
        this.host = errorInfo;
    }


    public void setErrorMessage(String errorMessage)
    {
        this.user = errorMessage;
    }


    public void setUserName(String userName)
    {
        this.token = userName;
    }


    public void setSessionToken(String sessionToken)
    {
        this.token = sessionToken;
    }


    public void setSessionKey(String sessionKey)
    {
        this.token = sessionKey;
    }


    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }


    public String getAccountId()
    {
        return accountId;
    }

    public void setLoginInfo(String loginInfo)
    {
        this.region = loginInfo;
    }

    public void setMessage(String message)
    {
        this.user = message;
    }
}
