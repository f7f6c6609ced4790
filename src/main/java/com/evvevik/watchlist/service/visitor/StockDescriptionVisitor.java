/*
 * Callback interface that receives a StockDescriptionParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.StockDescriptionParser;

public interface StockDescriptionVisitor {
	
	void accept(StockDescriptionParser parser);
	
}
