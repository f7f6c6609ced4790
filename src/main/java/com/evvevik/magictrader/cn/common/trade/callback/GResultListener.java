package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.DetailSection;

/**
 * Receives a detail section.
 */
public interface GResultListener
{
	public void onResult(DetailSection section);
}
