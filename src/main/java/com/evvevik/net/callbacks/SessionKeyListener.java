package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ResponseHandler;

public interface SessionKeyListener {
	void onSessionKey(ResponseHandler data);
}
