package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderResponseParser;

public interface MessageBoardListener {
	void onMessageBoard(OrderResponseParser data);
}
