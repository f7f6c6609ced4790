package com.evvevik.client.listener;

import com.evvevik.e.f.response.ServerConfigResponse;

/**
 * Receives ServerConfigResponse messages from EventHub.
 */
public interface ErrorListener {

	public void onEvent(ServerConfigResponse event);
}
