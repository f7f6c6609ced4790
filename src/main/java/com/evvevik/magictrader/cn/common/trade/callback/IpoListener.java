package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOIssueBatch;

/**
 * Receives IPO issues.
 */
public interface IpoListener
{
	public void onResult(IPOIssueBatch batch);
}
