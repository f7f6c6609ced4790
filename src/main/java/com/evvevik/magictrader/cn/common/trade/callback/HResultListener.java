package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;

/**
 * Receives the cash position.
 */
public interface HResultListener
{
	public void onResult(BrokerType brokerType, TradeSet cash);
}
