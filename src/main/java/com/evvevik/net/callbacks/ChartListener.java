package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TextStatusHandler;

public interface ChartListener {
	void onChart(TextStatusHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(TextStatusHandler data) {
		onChart(data);
	}
}
