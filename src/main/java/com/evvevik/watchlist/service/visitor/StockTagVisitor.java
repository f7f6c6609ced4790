/*
 * Callback interface that receives a StockTagParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.StockTagParser;

public interface StockTagVisitor {

	void accept(StockTagParser parser);
	
}
