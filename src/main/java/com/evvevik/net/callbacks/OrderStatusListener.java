package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ProductXmlHandler;

public interface OrderStatusListener {
	void onOrderStatus(ProductXmlHandler data);
}
