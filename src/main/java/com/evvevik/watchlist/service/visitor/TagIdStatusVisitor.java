/*
 * Callback interface that receives a TagIdStatusParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.TagIdStatusParser;

public interface TagIdStatusVisitor {

	void accept(TagIdStatusParser parser);
	
}
