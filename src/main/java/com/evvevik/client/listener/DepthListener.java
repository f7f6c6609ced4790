package com.evvevik.client.listener;

import com.evvevik.e.f.response.AccountSummaryResponse;

/**
 * Receives AccountSummaryResponse messages from EventHub.
 */
public interface DepthListener {

	public void onEvent(AccountSummaryResponse event);
}
