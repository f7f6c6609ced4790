package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;

/**
 * Receives the result of an order request.
 */
public interface TradeInfoResultListener
{
	public void onResult(BrokerType brokerType, TradeInformation info);
}
