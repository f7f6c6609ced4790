/*
 * Holds an account summary for one BrokerType: a set of whole-account figures plus a list of
 * per-line AccountRecord entries. The scalar fields mirror those of AccountRecord, with baseCcy in
 * place of a second currency field, and are filled one setter at a time. Records are appended in
 * call order through addItem or addBalance, which share one list. The error flag is boxed and
 * starts null, so a summary has three states: not reported, failed and succeeded.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;

import java.util.ArrayList;

public class SummarySection extends VerificationInfo
{
    /**
     * Currency2 of the summary itself, separate from baseCcy; neither setter touches the other
     * field.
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
     * Like every amount in this class, this is text as received, and nothing here parses or checks
     * it.
     */
    private String amount = null;
    private String limit = null;
    private String balance = null;
    private String margin = null;
    /**
     * Starts empty rather than null, so appending never needs a null check. The list keeps
     * insertion order and accepts duplicate and null entries.
     */
    private ArrayList<AccountRecord> items = new ArrayList<AccountRecord>();
    private final BrokerType market;
    private Currency2 baseCcy = null;
    private String buyPower = null;
    private String cash = null;
    private String cashOnHold = null;
    private String cashWithdraw = null;
    private String crInt = null;
    private String dbInt = null;
    /**
     * Boxed so null can mean not reported yet.
     */
    private Boolean error = null;
    private String marginValue = null;
    private String marketValue = null;
    private String netInt = null;
    private String netUnsettAmt = null;
    private String unsettBuyAmt = null;
    private String unsettSellAmt = null;


    /**
     * Only the broker is fixed at construction. Every other field waits for its setter.
     */
    public SummarySection(BrokerType market)
    {
        this.market = market;
    }


    public void addItem(AccountRecord item)
    {
        this.items.add(item);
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

    public void setBaseCcy(Currency2 value)
    {
        this.baseCcy = value;
    }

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

    public void setDbInt(String value)
    {
        this.dbInt = value;
    }

    public void setError(Boolean value)
    {
        this.error = value;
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

    /**
     * Returns the boxed flag, so unboxing it before setError has been called throws
     * NullPointerException.
     */
    public Boolean isError()
    {
        return error;
    }

    /**
     * Appends to the same list as addItem.
     */
    public void addBalance(AccountRecord item)
    {
        addItem(item);
    }
}
