package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.XmlDocumentReader;

public interface SessionKeyResponseListener {
	void onSessionKeyResponse(XmlDocumentReader data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(XmlDocumentReader data) {
		onSessionKeyResponse(data);
	}
}
