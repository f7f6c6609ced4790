/*
 * Callback for items added to or removed from a watchlist, identified by item key.
 */
package com.evvevik.magictrader.cn.common.watchlist.callback;

public interface WatchlistItemListener {

	void onItemAdded(String watchlistId, String key);
	void onItemRemoved(String watchlistId, String key);
}
