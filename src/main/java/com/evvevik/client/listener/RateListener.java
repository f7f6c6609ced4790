package com.evvevik.client.listener;

import com.evvevik.e.f.response.PositionResponse;

/**
 * Receives PositionResponse messages from EventHub.
 */
public interface RateListener {

	public void onEvent(PositionResponse event);
}
