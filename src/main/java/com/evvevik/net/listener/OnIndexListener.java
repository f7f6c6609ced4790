package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteXmlHandler2;

/**
 * Single-method callback receiving a QuoteXmlHandler2 event.
 */
public interface OnIndexListener {
	public void onEvent(QuoteXmlHandler2 event);
}
