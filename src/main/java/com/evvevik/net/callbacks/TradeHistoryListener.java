package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ExchangeXmlHandler;

public interface TradeHistoryListener {
	void onTradeHistory(ExchangeXmlHandler data);
}
