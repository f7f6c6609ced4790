package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

/**
 * Receives the account balance and summary.
 */
public interface GeneralResultListener
{
	public void onResult(BrokerType brokerType, TradeDataSet data);
}
