/*
 * Callback interface that receives a QuoteFeedParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteFeedParser;

public interface OnReportListener {
	public void onEvent(QuoteFeedParser event);
}
