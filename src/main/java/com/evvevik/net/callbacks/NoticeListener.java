package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.PortfolioHandler;

public interface NoticeListener {
	void onNotice(PortfolioHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(PortfolioHandler data) {
		onNotice(data);
	}
}
