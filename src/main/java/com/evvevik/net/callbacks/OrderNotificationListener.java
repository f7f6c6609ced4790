package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.TextDataHandler;

public interface OrderNotificationListener {
	void onOrderNotification(TextDataHandler data);
}
