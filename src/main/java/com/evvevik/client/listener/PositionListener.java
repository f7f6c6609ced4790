package com.evvevik.client.listener;

import com.evvevik.e.f.response.AccountRecordResponse;

/**
 * Receives AccountRecordResponse messages from EventHub.
 */
public interface PositionListener {

	public void onEvent(AccountRecordResponse event);
}
