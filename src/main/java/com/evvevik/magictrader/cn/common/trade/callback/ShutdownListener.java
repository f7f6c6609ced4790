package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Told when the password has to be reset before trading.
 */
public interface ShutdownListener
{
	public void onShutdown();
}
