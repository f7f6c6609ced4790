package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ClientAccountXmlHandler;

public interface LoginResponseListener {
	void onLoginResponse(ClientAccountXmlHandler data);
}
