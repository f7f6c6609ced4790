package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

/**
 * Receives the account data used by the modify order screen.
 */
public interface ActionResultListener
{
	public void onTradeDataReceived(BrokerType brokerType, TradeDataSet data);
}
