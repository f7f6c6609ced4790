package com.evvevik.client.listener;

import com.evvevik.e.f.response.ClientCodeResponse;

/**
 * Receives ClientCodeResponse messages from EventHub.
 */
public interface MarginListener {

	public void onEvent(ClientCodeResponse event);
}
