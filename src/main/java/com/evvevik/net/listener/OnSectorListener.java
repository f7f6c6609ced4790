/*
 * Callback interface that receives a StockFeedParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.StockFeedParser;

public interface OnSectorListener {
	public void onEvent(StockFeedParser event);
}
