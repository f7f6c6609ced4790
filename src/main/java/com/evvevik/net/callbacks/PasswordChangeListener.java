package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.AccountXmlHandler2;

public interface PasswordChangeListener {
	void onPasswordChange(AccountXmlHandler2 data);
}
