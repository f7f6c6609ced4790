/*
 * Abstract base for result sets whose records are grouped by Market in a TreeMap, so iteration
 * follows the natural ordering of the Market keys. Subclasses fill the map through the protected
 * groups field or through the live map that getGroups and getHoldingsByExchange both return. A
 * name, a code, an active flag, and an error flag with its code and message are kept alongside.
 * The error flag starts false.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.ArrayList;
import java.util.TreeMap;

public abstract class GroupedSet
{
    protected TreeMap<Market, ArrayList<OrderRecordBase>> groups = null;
    protected String name = null;
    protected String code = null;
    protected boolean active = false;
    private final BrokerType market;
    private boolean error = false;
    private String errorCode = null;
    private String errorMessage = null;


    protected GroupedSet(BrokerType market)
    {
        this.market = market;
        // Created in the constructor so a new set starts with an empty map. A put with an existing
        // Market key replaces that key's list, and a null key throws NullPointerException under
        // natural ordering.
        this.groups = new TreeMap<Market, ArrayList<OrderRecordBase>>();
    }


    public TreeMap<Market, ArrayList<OrderRecordBase>> getGroups()
    {
        return groups;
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

    /**
     * Returns the same map object as getGroups, not a copy.
     */
    public TreeMap<Market, ArrayList<OrderRecordBase>> getHoldingsByExchange()
    {
        return groups;
    }

    public boolean isError()
    {
        return error;
    }

    /**
     * This is the setter for the flag that isError reads.
     */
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
