/*
 * Callback interface that receives a QuoteListParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteListParser;

public interface OnNoticeListener {
	public void onEvent(QuoteListParser event);
}
