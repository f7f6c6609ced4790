package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

/**
 * Told when the order types of each market are known.
 */
public interface KeyAckListener
{
	public void onKeyAck(BrokerType brokerType);
}
