package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.InformationHandler;

public interface QuoteListener {
	void onQuote(InformationHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(InformationHandler data) {
		onQuote(data);
	}
}
