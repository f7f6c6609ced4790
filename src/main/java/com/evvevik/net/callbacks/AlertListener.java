package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderListHandler;

public interface AlertListener {
	void onAlert(OrderListHandler data);
}
