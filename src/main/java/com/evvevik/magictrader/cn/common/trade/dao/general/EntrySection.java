/*
 * Collects EntryItem records in insertion order for one BrokerType and carries a three-state error
 * flag. addRecord delegates to addEntry, so both append to the same list.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.ArrayList;

public class EntrySection extends VerificationInfo
{
    private ArrayList<EntryItem> entries = new ArrayList<EntryItem>();
    private final BrokerType market;
    /**
     * Null means no result has been reported yet. Unboxing isError while the flag is still null
     * throws.
     */
    private Boolean error = null;


    public EntrySection(BrokerType market)
    {
        this.market = market;
    }


    public void addEntry(EntryItem entry)
    {
        this.entries.add(entry);
    }

    public void setError(Boolean value)
    {
        this.error = value;
    }

    public Boolean isError()
    {
        return error;
    }

    public void addRecord(EntryItem entry)
    {
        addEntry(entry);
    }
}
