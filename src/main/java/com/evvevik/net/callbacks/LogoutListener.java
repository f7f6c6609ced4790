package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullDataHandler;

public interface LogoutListener {
	void onLogout(NullDataHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(NullDataHandler data) {
		onLogout(data);
	}
}
