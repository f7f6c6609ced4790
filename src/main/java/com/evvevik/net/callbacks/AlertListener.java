package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.CashIOHistoryHandler;

public interface AlertListener {
	void onAlert(CashIOHistoryHandler data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(CashIOHistoryHandler data) {
		onAlert(data);
	}
}
