/*
 * Callback that receives a parsed page list from dispatchPageList.
 */
package com.evvevik.p.listener;

import com.evvevik.feed.xml.PageListHandler;

public interface MessageListener {
	public void onMessage(PageListHandler v);
}
