/*
 * Holds one balance line of an account as plain values, filled field by field through setters and
 * added to a SummarySection through addItem or addBalance. Every amount is kept as a String
 * exactly as passed, including cash, interest, margin and the unsettled buy and sell totals, so
 * nothing here parses, rounds or validates it. The two Currency2 fields, instrument and currency,
 * are separate, and each setter writes only its own field. A new record starts with every field
 * null, and any field never set stays null.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Currency2;

public class AccountRecord
{
    /**
     * Currency2 of the record, kept apart from the currency field that setCurrency fills.
     */
    private Currency2 instrument = null;
    private String code = null;
    private String name = null;
    private String unit = null;
    private String venue = null;
    private String ref = null;
    private String side = null;
    private String detail = null;
    private String summary = null;
    /**
     * Monetary values from here on are text, not numbers. Callers must convert them before doing
     * arithmetic, and an empty or malformed string is stored unchanged.
     */
    private String amount = null;
    private String limit = null;
    private String balance = null;
    private String margin = null;
    private String buyPower = null;
    private String cash = null;
    private String cashOnHold = null;
    private String cashWithdraw = null;
    private String crInt = null;
    private Currency2 currency = null;
    private String dbInt = null;
    private String marginValue = null;
    private String marketValue = null;
    private String netInt = null;
    private String netUnsettAmt = null;
    private String unsettBuyAmt = null;
    private String unsettSellAmt = null;


    /**
     * Nothing is initialised here because the field initialisers already leave every field null.
     */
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

    /**
     * The setters from here on name their parameter value but work like those above: the value is
     * stored as given, null is accepted and a later call replaces an earlier one.
     */
    public void setBuyPower(String value)
    {
        this.buyPower = value;
    }

    public void setCash(String value)
    {
        this.cash = value;
    }

    public void setCashOnHold(String value)
    {
        this.cashOnHold = value;
    }

    public void setCashWithdraw(String value)
    {
        this.cashWithdraw = value;
    }

    public void setCrInt(String value)
    {
        this.crInt = value;
    }

    /**
     * Second Currency2 field; setting it leaves instrument untouched.
     */
    public void setCurrency(Currency2 value)
    {
        this.currency = value;
    }

    public void setDbInt(String value)
    {
        this.dbInt = value;
    }

    public void setMarginValue(String value)
    {
        this.marginValue = value;
    }

    public void setMarketValue(String value)
    {
        this.marketValue = value;
    }

    public void setNetInt(String value)
    {
        this.netInt = value;
    }

    public void setNetUnsettAmt(String value)
    {
        this.netUnsettAmt = value;
    }

    public void setUnsettBuyAmt(String value)
    {
        this.unsettBuyAmt = value;
    }

    public void setUnsettSellAmt(String value)
    {
        this.unsettSellAmt = value;
    }
}
