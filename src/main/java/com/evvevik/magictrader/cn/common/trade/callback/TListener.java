package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationInfo;

/**
 * Receives a change of the verification state.
 */
public interface TListener
{
	public void onResult(VerificationInfo verification);
}
