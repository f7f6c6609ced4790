/*
 * Abstract base for position sets keyed by String in a TreeMap, so entries iterate in
 * lexicographic order of their keys. It carries a name, a code, an active flag, and its own error
 * flag, code and message, all independent of each other. Subclasses fill entries through the
 * protected field or through the live map that getEntries returns.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.TreeMap;

public abstract class TradeSet
{
    protected TreeMap<String, TradeItemBase> entries = null;
    protected String name = null;
    protected String code = null;
    protected boolean active = false;
    private final BrokerType market;
    private boolean error = false;
    private String errorCode = null;
    private String errorMessage = null;


    protected TradeSet(BrokerType market)
    {
        this.market = market;
        // Built here so that getEntries returns an empty map, not null, for a new set. Putting an
        // existing key replaces its item, and a null key throws NullPointerException.
        this.entries = new TreeMap<String, TradeItemBase>();
    }


    public TreeMap<String, TradeItemBase> getEntries()
    {
        return entries;
    }


    public String getName()
    {
        return name;
    }


    public String getCode()
    {
        return code;
    }


    public boolean isActive()
    {
        return active;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isError()
    {
        return error;
    }

    /**
     * Sole writer of the flag that isError reads. errorCode and errorMessage are not cleared when
     * it is set false.
     */
    public void setError(boolean error)
    {
        this.error = error;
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
