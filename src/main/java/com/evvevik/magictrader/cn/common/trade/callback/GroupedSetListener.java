package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Positions listener, as the trade screens name it.
 */
public interface GroupedSetListener extends QListener
{
}
