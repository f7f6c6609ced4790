package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.InfoXmlHandler;

public interface TradeNotificationListener {
	void onTradeNotification(InfoXmlHandler data);
}
