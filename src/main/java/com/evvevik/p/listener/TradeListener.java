/*
 * Callback that receives a page detail handler from dispatchPageDetail.
 */
package com.evvevik.p.listener;

import com.evvevik.feed.xml.PageDetailHandler;

public interface TradeListener {
	public void onTrade(PageDetailHandler v);
}
