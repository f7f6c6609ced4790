package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;

/**
 * Receives the bound devices.
 */
public interface FListener
{
	public void onDevicesLoaded(RecordList devices);
}
