package com.evvevik.client.listener;

import com.evvevik.e.f.response.AccountDetailsResponse;

/**
 * Receives AccountDetailsResponse messages from EventHub.
 */
public interface StatusListener {

	public void onEvent(AccountDetailsResponse event);
}
