/*
 * Callback interface that receives a QuoteXmlParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteXmlParser;

public interface OnQuoteListener {
	public void onEvent(QuoteXmlParser event);
}
