/*
 * Callback interface that receives a StockTagListParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.StockTagListParser;

public interface StockTagListVisitor {
	
	void accept(StockTagListParser parser);
	
}
