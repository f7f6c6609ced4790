package com.evvevik.client.listener;

import com.evvevik.e.f.response.LoginResponse3;

/**
 * Receives LoginResponse3 messages from EventHub.
 */
public interface ConfigListener {

	public void onEvent(LoginResponse3 event);
}
