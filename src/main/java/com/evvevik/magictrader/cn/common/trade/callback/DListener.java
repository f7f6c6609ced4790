package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.ItemSection;

/**
 * Receives an item section.
 */
public interface DListener
{
	public void onResult(ItemSection section);
}
