package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ReplyXmlHandler;

public interface CashIoNotificationListener {
	void onCashIoNotification(ReplyXmlHandler data);
}
