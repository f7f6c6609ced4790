/*
 * Callback interface that receives a QuoteListHandler through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.QuoteListHandler;

public interface OnChartListener {
	public void onEvent(QuoteListHandler event);
}
