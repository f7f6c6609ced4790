package com.evvevik.client.listener;

import com.evvevik.e.f.response.OrderDetailResponse;

/**
 * Receives OrderDetailResponse messages from EventHub.
 */
public interface LoginListener {

	public void onEvent(OrderDetailResponse event);
}
