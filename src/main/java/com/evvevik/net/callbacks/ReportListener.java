package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.OrderListParser;

public interface ReportListener {
	void onReport(OrderListParser data);
}
