/*
 * Callback that receives a stock list XML parser from the event dispatcher.
 */
package com.evvevik.p.listener;

import com.evvevik.watchlist.xml.parser.StockListXmlParser;

public interface OrderListener {
	public void onOrder(StockListXmlParser v);
}
