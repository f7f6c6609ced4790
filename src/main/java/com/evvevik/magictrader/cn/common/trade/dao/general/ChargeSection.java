/*
 * Collects ChargeItem entries in insertion order for one BrokerType and carries a three-state
 * error flag. addAccount is another name for addCharge, and both append to the same list.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.ArrayList;

public class ChargeSection extends VerificationInfo
{
    private ArrayList<ChargeItem> charges = new ArrayList<ChargeItem>();
    private final BrokerType market;
    /**
     * Boxed so that null can mean no result has been recorded yet, as distinct from true or false.
     */
    private Boolean error = null;


    public ChargeSection(BrokerType market)
    {
        this.market = market;
    }


    public void addCharge(ChargeItem item)
    {
        this.charges.add(item);
    }

    public void setError(Boolean value)
    {
        this.error = value;
    }

    /**
     * Returns the boxed value, so a caller unboxing it to boolean while it is still null gets a
     * NullPointerException.
     */
    public Boolean isError()
    {
        return error;
    }

    public void addAccount(ChargeItem item)
    {
        addCharge(item);
    }
}
