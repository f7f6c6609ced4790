package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ClientAccountXmlHandler;

public interface LoginResponseListener {
	void onLoginResponse(ClientAccountXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ClientAccountXmlHandler data) {
		onLoginResponse(data);
	}
}
