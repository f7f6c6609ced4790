package com.evvevik.trading.callbacks;

import com.evvevik.net.callbacks.PasswordChangeListener;
import com.evvevik.xml.handler.AccountXmlHandler2;

/**
 * Receives the reply to the second-factor login (EventDispatcher.addReportListener).
 */
public interface ReportListener extends PasswordChangeListener {

	void onUserLogin(AccountXmlHandler2 handler);

	@Override
	default void onPasswordChange(AccountXmlHandler2 data) {
		onUserLogin(data);
	}
}
