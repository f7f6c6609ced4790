package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;

/**
 * Receives a list of orders: today's orders or the order history.
 */
public interface SResultListener
{
	public void onResult(BrokerType brokerType, OrderRecordStore orders);
}
