package com.evvevik.client.listener;

import com.evvevik.e.f.response.StringListResponse;

/**
 * Receives StringListResponse messages from EventHub.
 */
public interface PriceListener {

	public void onEvent(StringListResponse event);
}
