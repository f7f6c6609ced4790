package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;

/**
 * Receives the login state.
 */
public interface RecordResultListener
{
	public void onResult(BrokerType brokerType, SessionState state);
}
