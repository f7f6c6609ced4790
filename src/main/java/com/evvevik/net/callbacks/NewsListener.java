package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderListParser2;

public interface NewsListener {
	void onNews(OrderListParser2 data);
}
