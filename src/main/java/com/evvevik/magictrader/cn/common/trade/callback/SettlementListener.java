package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Currency table listener, as the dispatcher names it.
 */
public interface SettlementListener extends OListener
{
}
