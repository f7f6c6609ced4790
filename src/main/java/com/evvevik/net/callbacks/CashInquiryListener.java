package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.RecordXmlParser;

public interface CashInquiryListener {
	void onCashInquiry(RecordXmlParser data);
}
