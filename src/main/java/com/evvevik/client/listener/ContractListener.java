package com.evvevik.client.listener;

import com.evvevik.e.f.response.ErrorResponse;

/**
 * Receives ErrorResponse messages from EventHub.
 */
public interface ContractListener {

	public void onEvent(ErrorResponse event);
}
