/*
 * Callback that receives a widget list handler from dispatchWidgetList.
 */
package com.evvevik.p.listener;

import com.evvevik.feed.xml.WidgetListHandler;

public interface QuoteListener {
	public void onQuote(WidgetListHandler v);
}
