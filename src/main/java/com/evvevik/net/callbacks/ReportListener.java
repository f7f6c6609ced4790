package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderListParser;

public interface ReportListener {
	void onReport(OrderListParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(OrderListParser data) {
		onReport(data);
	}
}
