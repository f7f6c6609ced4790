package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteUpdate;

/**
 * Its method is named onStockNameReply, unlike the other QuoteUpdate listeners.
 */
public interface OnRetryListener {
	public void onStockNameReply(QuoteUpdate event);
}
