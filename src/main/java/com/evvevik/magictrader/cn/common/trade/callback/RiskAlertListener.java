package com.evvevik.magictrader.cn.common.trade.callback;

/**
 * Verification state listener, as the dispatcher names it.
 */
public interface RiskAlertListener extends TListener
{
}
