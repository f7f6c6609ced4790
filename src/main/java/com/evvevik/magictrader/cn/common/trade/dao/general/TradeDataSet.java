/*
 * Abstract base that pairs a TradeSet of positions with a GroupedSet of grouped records, and adds
 * header and footer text, a loaded flag, and its own error flag, code and message. The two sets
 * are protected fields with getters only, so subclasses assign them. Both start null. setError and
 * setHasError write the same flag that isError reads.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

public abstract class TradeDataSet
{
    protected TradeSet positionSet = null;
    protected GroupedSet groupSet = null;
    protected String header = null;
    protected String footer = null;
    /**
     * Stays false until setLoaded(true) is called; nothing in this class changes it on its own.
     */
    protected boolean loaded = false;
    private final BrokerType market;
    private boolean error = false;
    private String errorCode = null;
    private String errorMessage = null;


    protected TradeDataSet(BrokerType market)
    {
        this.market = market;
    }


    public TradeSet getPositionSet()
    {
        return positionSet;
    }


    public GroupedSet getGroupSet()
    {
        return groupSet;
    }


    public String getHeader()
    {
        return header;
    }


    public String getFooter()
    {
        return footer;
    }


    public boolean isLoaded()
    {
        return loaded;
    }


    public void setHeader(String header)
    {
        this.header = header;
    }


    public void setFooter(String footer)
    {
        this.footer = footer;
    }


    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public boolean isError()
    {
        return error;
    }

    /**
     * Has the same effect as setHasError, so whichever of the two runs last decides the flag.
     */
    public void setError(boolean error)
    {
        this.error = error;
    }

    public void setHasError(boolean hasError)
    {
        this.error = hasError;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
