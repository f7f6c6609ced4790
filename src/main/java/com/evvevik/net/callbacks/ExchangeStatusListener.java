package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.NullStatusHandler;

public interface ExchangeStatusListener {
	void onExchangeStatus(NullStatusHandler data);
}
