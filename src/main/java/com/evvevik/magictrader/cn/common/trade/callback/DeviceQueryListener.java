package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Bound device list listener, as the device binding screen names it.
 */
public interface DeviceQueryListener extends FListener
{
}
