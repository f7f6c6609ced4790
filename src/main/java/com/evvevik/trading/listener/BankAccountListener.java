package com.evvevik.trading.listener;

import com.evvevik.trading.event.BankAccountResponse;
import com.evvevik.xml.handler.BankAccountListParser;

/**
 * Receives the BankAccountResponse reply (EventDispatcher.addListener): the gateway dispatches it to the
 * net.callbacks.ReportListener this extends.
 */
public interface BankAccountListener extends com.evvevik.net.callbacks.ReportListener {

	void onPayees(BankAccountResponse reply);

	@Override
	default void onReport(BankAccountListParser data) {
		onPayees(data);
	}
}
