package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ResponseXmlHandler;

public interface QuoteDepthListener {
	void onQuoteDepth(ResponseXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(ResponseXmlHandler data) {
		onQuoteDepth(data);
	}
}
