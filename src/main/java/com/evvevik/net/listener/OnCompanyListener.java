package com.evvevik.net.listener;

import com.evvevik.quote.xml.parser.MarketQuoteXmlHandler;

/**
 * Single-method callback receiving a MarketQuoteXmlHandler event.
 */
public interface OnCompanyListener {
	public void onEvent(MarketQuoteXmlHandler event);
}
