package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TradeListParser;

public interface PositionListener {
	void onPosition(TradeListParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(TradeListParser data) {
		onPosition(data);
	}
}
