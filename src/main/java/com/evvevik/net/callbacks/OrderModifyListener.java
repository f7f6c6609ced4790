package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderReplyHandler;

public interface OrderModifyListener {
	void onOrderModify(OrderReplyHandler data);
}
