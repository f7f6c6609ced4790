package com.evvevik.client.listener;

import com.evvevik.e.f.response.UserInfoResponse;

/**
 * Receives UserInfoResponse messages from EventHub.
 */
public interface SymbolListener {

	public void onEvent(UserInfoResponse event);
}
