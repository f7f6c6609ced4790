/*
 * Callback for ResponseXmlHandler responses from MessageDispatcher.dispatchQuote and from
 * dispatch.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.HoldingXmlHandler;

public interface QuoteHandler {
	void onQuote(com.evvevik.xml.response.ResponseXmlHandler quote);
}
