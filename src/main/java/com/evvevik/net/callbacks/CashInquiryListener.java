package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.RecordXmlParser;

public interface CashInquiryListener {
	void onCashInquiry(RecordXmlParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(RecordXmlParser data) {
		onCashInquiry(data);
	}
}
