/*
 * Single-method callback handed a QuoteUpdate each time onEvent is invoked.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteUpdate;

public interface OnTradeListener {
	public void onEvent(QuoteUpdate event);
}
