/*
 * Callback interface that receives a QuoteXmlParser2 through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteXmlParser2;

public interface OnDataListener {
	public void onEvent(QuoteXmlParser2 event);
}
