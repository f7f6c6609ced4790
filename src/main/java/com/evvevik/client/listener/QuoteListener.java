package com.evvevik.client.listener;

import com.evvevik.e.f.response.LoginResponse2;

/**
 * Receives LoginResponse2 messages from EventHub.
 */
public interface QuoteListener {

	public void onEvent(LoginResponse2 event);
}
