/*
 * Callback interface that receives a FeedXmlHandler through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.FeedXmlHandler;

public interface OnRankListener {
	public void onEvent(FeedXmlHandler event);
}
