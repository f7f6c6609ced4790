/*
 * Callback interface that receives a QuoteListHandler2 through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteListHandler2;

public interface OnHistoryListener {
	public void onEvent(QuoteListHandler2 event);
}
