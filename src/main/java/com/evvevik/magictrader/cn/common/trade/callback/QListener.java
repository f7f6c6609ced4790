package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;

/**
 * Receives the positions of the current account.
 */
public interface QListener
{
	public void onResult(BrokerType brokerType, GroupedSet positions);
}
