/*
 * Callback interface that receives a StockQuoteXmlHandler through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.StockQuoteXmlHandler;

public interface OnStockListener {
	public void onEvent(StockQuoteXmlHandler event);
}
