/*
 * Callback interface that receives a StockStatusParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.StockStatusParser;

public interface StockStatusVisitor {
	
	void accept(StockStatusParser parser);

}
