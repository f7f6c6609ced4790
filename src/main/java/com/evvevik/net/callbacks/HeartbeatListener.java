package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.FieldValueHandler;

public interface HeartbeatListener {
	void onHeartbeat(FieldValueHandler data);
}
