package com.evvevik.client.listener;

import com.evvevik.e.f.response.LogoutResponse;

/**
 * Receives LogoutResponse messages from EventHub.
 */
public interface OrderListener {

	public void onEvent(LogoutResponse event);
}
