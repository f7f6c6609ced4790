package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Base for records grouped per Market. The TreeMap orders the groups by the enum's declaration
 * order, and it rejects a null key.
 */
public abstract class GroupedSet
{
    protected TreeMap<Market, ArrayList<OrderRecordBase>> groups = null;
    protected String name = null;
    protected String code = null;
    protected boolean active = false;
    private final BrokerType market;


    protected GroupedSet(BrokerType market)
    {
        this.market = market;
        this.groups = new TreeMap<Market, ArrayList<OrderRecordBase>>();
    }


    /**
     * Returns the live map, so callers add groups and records directly.
     */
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
}
