package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TextResponseHandler;

public interface SymbolSearchListener {
	void onSymbolSearch(TextResponseHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(TextResponseHandler data) {
		onSymbolSearch(data);
	}
}
