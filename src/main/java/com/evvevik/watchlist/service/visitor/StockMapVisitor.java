/*
 * Callback interface that receives a StockMapParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.StockMapParser;

public interface StockMapVisitor {
	
	void accept(StockMapParser parser);
	
}
