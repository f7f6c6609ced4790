package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;

/**
 * Receives executed trades.
 */
public interface ItemResultListener
{
	public void onResult(BrokerType brokerType, ExecutedTradeStore trades);
}
