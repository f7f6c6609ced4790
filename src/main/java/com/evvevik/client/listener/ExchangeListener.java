package com.evvevik.client.listener;

import com.evvevik.e.f.response.SsmErrorResponse;

/**
 * Receives SsmErrorResponse messages from EventHub.
 */
public interface ExchangeListener {

	public void onEvent(SsmErrorResponse event);
}
