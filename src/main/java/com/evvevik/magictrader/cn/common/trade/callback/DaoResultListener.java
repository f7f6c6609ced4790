package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.OrderCache;

/**
 * Receives the order cache.
 */
public interface DaoResultListener
{
	public void onResult(BrokerType brokerType, OrderCache cache);
}
