package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.CancelOrderXmlHandler;

public interface QuoteDepthListener {
	void onQuoteDepth(CancelOrderXmlHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(CancelOrderXmlHandler data) {
		onQuoteDepth(data);
	}
}
