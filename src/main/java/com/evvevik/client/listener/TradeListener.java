package com.evvevik.client.listener;

import com.evvevik.e.f.response.PageInfoResponse;

/**
 * Receives PageInfoResponse messages from EventHub.
 */
public interface TradeListener {

	public void onEvent(PageInfoResponse event);
}
