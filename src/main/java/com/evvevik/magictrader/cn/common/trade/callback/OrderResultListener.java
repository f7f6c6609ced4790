package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Order list listener, as the today's order screens name it.
 */
public interface OrderResultListener extends SResultListener
{
}
