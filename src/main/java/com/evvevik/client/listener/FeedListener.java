package com.evvevik.client.listener;

import com.evvevik.e.f.response.CalculateFeeResponse;

/**
 * Receives CalculateFeeResponse messages from EventHub.
 */
public interface FeedListener {

	public void onEvent(CalculateFeeResponse event);
}
