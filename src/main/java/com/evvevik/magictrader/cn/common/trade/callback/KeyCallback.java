package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

/**
 * Told when a login succeeded.
 */
public interface KeyCallback
{
	public void onKey(BrokerType brokerType);
}
