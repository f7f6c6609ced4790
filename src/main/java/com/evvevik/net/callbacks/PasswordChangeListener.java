package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountXmlHandler2;

public interface PasswordChangeListener {
	void onPasswordChange(AccountXmlHandler2 data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(AccountXmlHandler2 data) {
		onPasswordChange(data);
	}
}
