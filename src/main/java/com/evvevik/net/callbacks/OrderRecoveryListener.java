package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ResponseXmlHandler2;

public interface OrderRecoveryListener {
	void onOrderRecovery(ResponseXmlHandler2 data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ResponseXmlHandler2 data) {
		onOrderRecovery(data);
	}
}
