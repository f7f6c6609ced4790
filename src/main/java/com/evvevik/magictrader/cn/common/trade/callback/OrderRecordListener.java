package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;

/**
 * Receives the detail of one order or trade.
 */
public interface OrderRecordListener
{
	public void onResult(OrderRecord record);
}
