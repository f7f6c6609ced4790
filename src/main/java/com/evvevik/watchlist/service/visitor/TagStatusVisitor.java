/*
 * Callback interface that receives a TagStatusParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.TagStatusParser;

public interface TagStatusVisitor {
	
	void accept(TagStatusParser parser);

}
