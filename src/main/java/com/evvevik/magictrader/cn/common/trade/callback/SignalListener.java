package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Told when a new one-time password was sent.
 */
public interface SignalListener
{
	public void start();
}
