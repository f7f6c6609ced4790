/*
 * Callback interface that receives a StockQuoteParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.StockQuoteParser;

public interface OnAlertListener {
	public void onEvent(StockQuoteParser event);
}
