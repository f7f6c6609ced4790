package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.ArrayList;

/**
 * Holds items in insertion order for one market. Duplicates and nulls are kept as given.
 */
public class ItemSection extends VerificationInfo
{
    private ArrayList<TradeItem> items = new ArrayList<TradeItem>();
    private final BrokerType market;
    private Boolean error = null;


    public ItemSection(BrokerType market)
    {
        this.market = market;
    }


    public void addItem(TradeItem item)
    {
        this.items.add(item);
    }

    public void setError(Boolean value)
    {
        this.error = value;
    }

    public Boolean isError()
    {
        return error;
    }

    public void addRecord(TradeItem item)
    {
        addItem(item);
    }
}
