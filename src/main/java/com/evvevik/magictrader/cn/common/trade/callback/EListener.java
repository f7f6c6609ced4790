package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;

/**
 * Told when a bound device was removed, or when the device list has to be loaded again.
 */
public interface EListener
{
	public void onDeviceRemoved(BoundDevice device);
	public void onRequestFailed();
}
