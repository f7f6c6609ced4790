/*
 * Callback interface that receives a TagListParser through its accept method.
 */
package com.evvevik.watchlist.service.visitor;

import com.evvevik.p.b.b.parser.TagListParser;

public interface TagListVisitor {
	
	void accept(TagListParser parser);

}
