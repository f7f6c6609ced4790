package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteXmlHandler3;

/**
 * Single-method callback receiving a QuoteXmlHandler3 event.
 */
public interface OnCompanyListener {
	public void onEvent(QuoteXmlHandler3 event);
}
