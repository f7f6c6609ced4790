/*
 * Callback interface whose onEvent method takes one QuoteUpdate argument.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteUpdate;

public interface OnUpdateListener {
	public void onEvent(QuoteUpdate event);
}
