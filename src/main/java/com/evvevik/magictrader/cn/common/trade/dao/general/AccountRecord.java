package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Currency2;

/**
 * Account line item. Amount, limit, balance and margin are kept as the strings supplied, never
 * parsed, so formatting and precision stay exactly as received. Every field starts null, and
 * setters store values without checks, accepting null or empty text.
 */
public class AccountRecord
{
    private Currency2 instrument = null;
    private String code = null;
    private String name = null;
    private String unit = null;
    private String venue = null;
    private String ref = null;
    private String side = null;
    private String detail = null;
    private String summary = null;
    private String amount = null;
    private String limit = null;
    private String balance = null;
    private String margin = null;


    public AccountRecord()
    {

    }


    public void setInstrument(Currency2 instrument)
    {
        this.instrument = instrument;
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setUnit(String unit)
    {
        this.unit = unit;
    }


    public void setVenue(String venue)
    {
        this.venue = venue;
    }


    public void setRef(String ref)
    {
        this.ref = ref;
    }


    public void setSide(String side)
    {
        this.side = side;
    }


    public void setDetail(String detail)
    {
        this.detail = detail;
    }


    public void setSummary(String summary)
    {
        this.summary = summary;
    }


    public void setAmount(String amount)
    {
        this.amount = amount;
    }


    public void setLimit(String limit)
    {
        this.limit = limit;
    }


    public void setBalance(String balance)
    {
        this.balance = balance;
    }


    public void setMargin(String margin)
    {
        this.margin = margin;
    }
}
