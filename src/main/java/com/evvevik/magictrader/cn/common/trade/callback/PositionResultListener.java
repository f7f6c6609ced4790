package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Positions listener, as the order ticket screens name it.
 */
public interface PositionResultListener extends QListener
{
}
