package com.evvevik.client.listener;

import com.evvevik.e.f.response.DetailResponse;

/**
 * Receives DetailResponse messages from EventHub.
 */
public interface SessionListener {

	public void onEvent(DetailResponse event);
}
