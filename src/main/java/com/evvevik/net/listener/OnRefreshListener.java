/*
 * Callback receiving a QuoteUpdate via onEvent, same signature as OnTradeListener and
 * OnUpdateListener.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteUpdate;

public interface OnRefreshListener {
	public void onEvent(QuoteUpdate event);
}
