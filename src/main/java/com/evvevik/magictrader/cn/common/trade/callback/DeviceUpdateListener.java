package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Bound device removal listener, as the device binding screen names it.
 */
public interface DeviceUpdateListener extends EListener
{
}
