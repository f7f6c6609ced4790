package com.evvevik.client.listener;

import com.evvevik.e.f.response.ClientInfoResponse;

/**
 * Receives ClientInfoResponse messages from EventHub.
 */
public interface TickerListener {

	public void onEvent(ClientInfoResponse event);
}
