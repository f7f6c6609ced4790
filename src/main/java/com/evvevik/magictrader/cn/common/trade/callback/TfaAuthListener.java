package com.evvevik.magictrader.cn.common.trade.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;

/**
 * Receives a two-factor authentication request.
 */
public interface TfaAuthListener
{
	public void onResult(TFAAuthInformation authInfo);
}
