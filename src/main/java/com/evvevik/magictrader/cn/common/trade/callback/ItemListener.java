package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;

/**
 * Receives executed trades.
 */
public interface ItemListener
{
	public void onResult(ExecutedTradeStore trades);
}
