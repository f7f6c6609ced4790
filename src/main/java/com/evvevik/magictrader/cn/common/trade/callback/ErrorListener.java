package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

/**
 * Receives the result of a password change: onError on success, onErrorMessage with the reason otherwise.
 */
public interface ErrorListener
{
	public void onError(BrokerType brokerType);
	public void onErrorMessage(BrokerType brokerType, String message);
}
