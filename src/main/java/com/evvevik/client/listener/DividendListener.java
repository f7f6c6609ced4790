package com.evvevik.client.listener;

import com.evvevik.e.f.response.AccountTypeResponse;

/**
 * Receives AccountTypeResponse messages from EventHub.
 */
public interface DividendListener {

	public void onEvent(AccountTypeResponse event);
}
