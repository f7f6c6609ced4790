package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.IpoApplicationListParser;

public interface NewsListener {
	void onNews(IpoApplicationListParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(IpoApplicationListParser data) {
		onNews(data);
	}
}
