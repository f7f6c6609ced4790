package com.evvevik.client.listener;

import com.evvevik.e.f.response.QuoteResponse;

/**
 * Receives QuoteResponse messages from EventHub.
 */
public interface NewsListener {

	public void onEvent(QuoteResponse event);
}
