/*
 * Carries the detail of a single fund transfer result: summary, detail, amount, time, an error
 * flag and a transfer side. Several getters are two views of one field: getCurrency and
 * getInstrument both return instrument, and getTransferType and getOrderSide both return
 * orderSide.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.magictrader.cn.common.trade.types.FundTransferType;

public class DetailSection extends VerificationInfo
{
    private String label = null;
    private Currency2 instrument = null;
    private String unit = null;
    private String venue = null;
    private String ref = null;
    private FundTransferType orderSide = null;
    private String detail = null;
    private String summary = null;
    private String amount = null;
    /**
     * Null until setError is called, so the flag has three states: unset, true and false.
     */
    private Boolean error = null;
    private String time = null;


    public DetailSection()
    {
    }


    public String getSummary()
    {
        return summary;
    }


    public void setSummary(String summary)
    {
        this.summary = summary;
    }


    public void setDetail(String detail)
    {
        this.detail = detail;
    }


    public Currency2 getInstrument()
    {
        return instrument;
    }


    public FundTransferType getOrderSide()
    {
        return orderSide;
    }

    public void setAmount(String value)
    {
        this.amount = value;
    }

    public void setError(Boolean value)
    {
        this.error = value;
    }

    public void setTime(String value)
    {
        this.time = value;
    }

    /**
     * Reads the instrument field; the class has no separate currency field.
     */
    public Currency2 getCurrency()
    {
        return instrument;
    }

    public String getTime()
    {
        return time;
    }

    /**
     * Returns the same value as getOrderSide.
     */
    public FundTransferType getTransferType()
    {
        return orderSide;
    }
}
