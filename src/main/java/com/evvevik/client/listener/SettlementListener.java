package com.evvevik.client.listener;

import com.evvevik.e.f.response.AccountQueryResponse;

/**
 * Receives AccountQueryResponse messages from EventHub.
 */
public interface SettlementListener {

	public void onEvent(AccountQueryResponse event);
}
