package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Told when the two-factor login is given up.
 */
public interface NotifyListener
{
	public void notifyChange();
}
