package com.evvevik.client.listener;

import com.evvevik.e.f.response.ClientNameResponse;

/**
 * Receives ClientNameResponse messages from EventHub.
 */
public interface AccountListener {

	public void onEvent(ClientNameResponse event);
}
