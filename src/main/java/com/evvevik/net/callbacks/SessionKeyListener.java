package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ResponseHandler;

public interface SessionKeyListener {
	void onSessionKey(ResponseHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ResponseHandler data) {
		onSessionKey(data);
	}
}
