package com.evvevik.client.listener;

import com.evvevik.e.f.response.ResponseHeader;

/**
 * Receives ResponseHeader messages from EventHub.
 */
public interface ProfileListener {

	public void onEvent(ResponseHeader event);
}
