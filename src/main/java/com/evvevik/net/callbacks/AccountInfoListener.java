package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TradeListParser2;

public interface AccountInfoListener {
	void onAccountInfo(TradeListParser2 data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(TradeListParser2 data) {
		onAccountInfo(data);
	}
}
