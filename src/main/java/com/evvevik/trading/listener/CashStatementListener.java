package com.evvevik.trading.listener;

import com.evvevik.trading.event.CashStatementResponse;
import com.evvevik.xml.handler.RecordXmlParser;

/**
 * Receives the CashStatementResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.CashInquiryListener this extends.
 */
public interface CashStatementListener extends com.evvevik.net.callbacks.CashInquiryListener {

	void onRecords(CashStatementResponse reply);

	@Override
	default void onCashInquiry(RecordXmlParser data) {
		onRecords(data);
	}
}
