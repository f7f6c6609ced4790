package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Currency2;

/**
 * Tradable item description. Every field stays null until its setter is called, and values are
 * stored without checks.
 */
public class TradeItem
{
    private String code = null;
    private String name = null;
    private Currency2 instrument = null;
    private String unit = null;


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
}
