package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationInfo;

/**
 * Receives whether the session has to be verified again.
 */
public interface TResultListener
{
	public void onResult(BrokerType brokerType, VerificationInfo verification);
}
