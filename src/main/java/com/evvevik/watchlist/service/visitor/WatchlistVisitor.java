/*
 * Callback interface that receives a WatchlistParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.WatchlistParser;

public interface WatchlistVisitor {
	
	void accept(WatchlistParser parser);
	
}
