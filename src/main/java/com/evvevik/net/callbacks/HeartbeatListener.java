package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.FieldValueHandler;

public interface HeartbeatListener {
	void onHeartbeat(FieldValueHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(FieldValueHandler data) {
		onHeartbeat(data);
	}
}
