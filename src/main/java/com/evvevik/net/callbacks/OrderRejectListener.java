package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.SaxMessageParser;

public interface OrderRejectListener {
	void onOrderReject(SaxMessageParser data);
}
