/*
 * Callbacks for a verification step: submit a code with its method, extra value and trust flag,
 * resend a code, or cancel.
 */
package com.evvevik.magictrader.cn.authen.callback;

import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;

public interface AuthActionListener {

	public void submit(VerificationType authMethod, String code, String extraValue, boolean trustThisDevice);
	
	public void resend(VerificationType authMethod);
	
	public void cancel();
}
