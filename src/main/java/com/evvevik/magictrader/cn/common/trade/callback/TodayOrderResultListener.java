package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Order list listener, as the modify order ticket names it.
 */
public interface TodayOrderResultListener extends SResultListener
{
}
