package com.evvevik.client.listener;

import com.evvevik.e.f.response.ItsVerifyResponse;

/**
 * Receives ItsVerifyResponse messages from EventHub.
 */
public interface ChartListener {

	public void onEvent(ItsVerifyResponse event);
}
