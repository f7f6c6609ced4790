package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Told when the same user logged in to trade elsewhere.
 */
public interface RefreshListener
{
	public void refresh();
}
