package com.evvevik.net.callbacks;

import com.evvevik.xml.handler.BankAccountListParser;

public interface ReportListener {
	void onReport(BankAccountListParser data);

	/** The name EventDispatcher delivers the reply under. */
	default void onMessage(BankAccountListParser data) {
		onReport(data);
	}
}
