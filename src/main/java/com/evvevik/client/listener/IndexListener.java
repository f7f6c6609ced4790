package com.evvevik.client.listener;

import com.evvevik.e.f.response.ErrorResponse2;

/**
 * Receives ErrorResponse2 messages from EventHub.
 */
public interface IndexListener {

	public void onEvent(ErrorResponse2 event);
}
