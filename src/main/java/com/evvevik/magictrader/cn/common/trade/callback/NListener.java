package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.ChargeSection;

/**
 * Receives a charge section.
 */
public interface NListener
{
	public void onResult(ChargeSection section);
}
