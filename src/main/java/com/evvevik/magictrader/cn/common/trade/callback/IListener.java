package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.EntrySection;

/**
 * Receives an entry section.
 */
public interface IListener
{
	public void onResult(EntrySection section);
}
