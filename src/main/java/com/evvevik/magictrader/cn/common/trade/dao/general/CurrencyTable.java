/*
 * Maps string keys to Currency objects for one BrokerType and holds a base currency that is set
 * separately from the map.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.HashMap;

public class CurrencyTable
{
    private HashMap<String, Currency> currencies = new HashMap<String, Currency>();
    private Currency baseCurrency = null;
    private final BrokerType market;


    public CurrencyTable(BrokerType market)
    {
        this.market = market;
    }


    public void setBaseCurrency(Currency currency)
    {
        baseCurrency = currency;
    }


    public HashMap<String, Currency> getCurrencies()
    {
        // Returns the table's own map rather than a copy, so puts and removes by the caller change
        // this table directly.
        return currencies;
    }

}
