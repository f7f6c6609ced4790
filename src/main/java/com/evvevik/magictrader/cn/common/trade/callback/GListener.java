package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.DetailSection;

/**
 * Receives a changed detail section.
 */
public interface GListener
{
	public void onResult(DetailSection section);
}
