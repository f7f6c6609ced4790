package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.SummarySection;

/**
 * Receives a summary section.
 */
public interface LListener
{
	public void onResult(SummarySection section);
}
