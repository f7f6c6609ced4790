package com.evvevik.client.listener;

import com.evvevik.e.f.response.StockInfoResponse;

/**
 * Receives StockInfoResponse messages from EventHub.
 */
public interface AlertListener {

	public void onEvent(StockInfoResponse event);
}
