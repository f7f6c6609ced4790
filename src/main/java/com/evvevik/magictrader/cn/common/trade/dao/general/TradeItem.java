/*
 * Describes one executed trade or cash movement: code, name, trade number, order id, volume,
 * commission, tax, amount, date and description, plus instrument and currency as Currency2. Items
 * go into an ItemSection through addItem or addRecord. Trade number, order id, volume, commission
 * and tax can be read back, while the rest are only set here. Every field starts null, and numeric
 * values stay strings.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Currency2;

public class TradeItem
{
    private String code = null;
    private String name = null;
    private Currency2 instrument = null;
    private String unit = null;
    private String tradeNo = null;
    private String orderId = null;
    private String volume = null;
    private String commission = null;
    private String tax = null;
    private String amount = null;
    /**
     * Separate from instrument, and each has its own setter.
     */
    private Currency2 currency = null;
    private String date = null;
    private String description = null;


    public TradeItem()
    {
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setInstrument(Currency2 instrument)
    {
        this.instrument = instrument;
    }


    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getTradeNo()
    {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo)
    {
        this.tradeNo = tradeNo;
    }

    public String getOrderId()
    {
        return orderId;
    }

    /**
     * Stored as given. TradeItem keeps orderId and tradeNo as separate fields.
     */
    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public String getCommission()
    {
        return commission;
    }

    public void setCommission(String commission)
    {
        this.commission = commission;
    }

    public String getTax()
    {
        return tax;
    }

    public void setTax(String tax)
    {
        this.tax = tax;
    }

    /**
     * The amount is kept as text, like volume, commission and tax, so no arithmetic or validation
     * happens here.
     */
    public void setAmount(String value)
    {
        this.amount = value;
    }

    public void setCurrency(Currency2 value)
    {
        this.currency = value;
    }

    public void setDate(String value)
    {
        this.date = value;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }
}
