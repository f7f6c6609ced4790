/*
 * Callback interface that receives a QuoteXmlHandler through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteXmlHandler;

public interface OnForexListener {
	public void onEvent(QuoteXmlHandler event);
}
