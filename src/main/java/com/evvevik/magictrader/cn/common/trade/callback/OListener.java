package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.CurrencyTable;

/**
 * Receives the currency table.
 */
public interface OListener
{
	public void onResult(BrokerType brokerType, CurrencyTable currencies);
}
