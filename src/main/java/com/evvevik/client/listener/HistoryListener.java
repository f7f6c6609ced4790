package com.evvevik.client.listener;

import com.evvevik.e.f.response.MarginRatioResponse;

/**
 * Receives MarginRatioResponse messages from EventHub.
 */
public interface HistoryListener {

	public void onEvent(MarginRatioResponse event);
}
