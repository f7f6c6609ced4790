package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOApplicationBatch;

/**
 * Receives IPO applications.
 */
public interface IpoRecordListener
{
	public void onResult(IPOApplicationBatch batch);
}
