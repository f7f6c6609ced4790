/*
 * Callback interface that receives a WatchlistParser through its single onEvent method.
 */
package com.evvevik.net.listener;

import com.evvevik.quote.xml.WatchlistParser;

public interface OnMetalListener {
	public void onEvent(WatchlistParser event);
}
