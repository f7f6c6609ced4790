package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.ProductListHandler;

public interface OrderCancelListener {
	void onOrderCancel(ProductListHandler data);
}
