package com.evvevik.client.listener;

import com.evvevik.e.f.response.TradeRecordResponse;

/**
 * Receives TradeRecordResponse messages from EventHub.
 */
public interface BalanceListener {

	public void onEvent(TradeRecordResponse event);
}
