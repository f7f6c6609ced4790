package com.evvevik.magictrader.cn.common.trade.dao.general;

/**
 * Process-wide session holder. The single instance is created when the class loads, and the
 * private constructor blocks any other instance. Every caller reads and writes the same fields. It
 * starts disconnected, with error code, error message, token and login info all null.
 */
public class SessionState
{
    private static final SessionState instance = new SessionState();

    private boolean connected = false;
    private String errorCode = null;
    private String errorMessage = null;
    private String token = null;
    private String loginInfo = null;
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


    public String getLoginInfo()
    {
        return loginInfo;
    }


    public void setRegion(String region)
    {
        this.loginInfo = region;
    }


    public boolean isConnected()
    {
        return connected;
    }


    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }


    public String getErrorCode()
    {
        return errorCode;
    }


    public void setHost(String host)
    {
        this.errorCode = host;
    }


    public void setUser(String user)
    {
        this.errorMessage = user;
    }


    public String getErrorMessage()
    {
        return errorMessage;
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
     * code and message travel in errorCode and errorMessage (setHost and setUser write them too), and the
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
        this.errorCode = errorCode;
    }


    public void setErrorInfo(String errorInfo)
    {
        this.errorCode = errorInfo;
    }


    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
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
        this.loginInfo = loginInfo;
    }

    public void setMessage(String message)
    {
        this.errorMessage = message;
    }
}
