package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteUpdate;

/**
 * Its method is named onEvent2, unlike the other QuoteUpdate listeners.
 */
public interface OnRetryListener {
	public void onEvent2(QuoteUpdate event);
}
