package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Told when the trade connection is lost.
 */
public interface InitListener
{
	public void initialize();
}
