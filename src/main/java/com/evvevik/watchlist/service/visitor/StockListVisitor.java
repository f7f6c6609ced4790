/*
 * Callback interface that receives a StockListParser through its onMessage method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.StockListParser;

public interface StockListVisitor {
	
	void onMessage(final StockListParser parser);
	
}
