package com.evvevik.client.listener;

import com.evvevik.e.f.response.LoginResponse;

/**
 * Receives LoginResponse messages from EventHub.
 */
public interface BookListener {

	public void onEvent(LoginResponse event);
}
