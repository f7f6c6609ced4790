/*
 * A watchlist of source BACKEND; unlike a local one, it gets no generated id.
 */
package com.evvevik.magictrader.cn.common.watchlist.dao;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;

public class RemoteWatchlist extends Watchlist {
	public RemoteWatchlist() {
		super(WatchlistSource.BACKEND);
	}

	/**
	 * Full when the backend limit is not -1 and the item count has reached it.
	 */
	public boolean isFull(){
		return (AppSettings.getInstance().getMaxBackendWatchlistSize() != -1) && (items.size()>=AppSettings.getInstance().getMaxBackendWatchlistSize());
	}
}
