package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Positions listener, as the position list names it.
 */
public interface TradeResultListener extends QListener
{
}
