/*
 * Callback contract for watchlist events: a watchlist loaded, an item add attempt, an item
 * removed, a watchlist removed, and a generic operation outcome. Each callback names the watchlist
 * by source and id, and item callbacks also pass market and symbol.
 */
package com.evvevik.magictrader.cn.common.watchlist.callback;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;

public interface WatchlistEventListener {
	/**
	 * result carries an overall status plus per-item statuses.
	 */
	void onWatchlistLoaded(WatchlistSource type, String name, WatchlistUpdateResult result);
	void onItemAddResult(WatchlistSource watchlistType, String watchlistId, Market market, String symbol, WatchlistResultCode result);
	/**
	 * Deprecated counterpart of onItemAddResult, with the same parameters.
	 */
	@Deprecated
	void onItemAddResultLegacy(WatchlistSource watchlistType, String watchlistId, Market market, String symbol, WatchlistResultCode result);
	void onItemRemoved(WatchlistSource watchlistType, String watchlistId, Market market, String symbol);
	@Deprecated
	void onItemRemovedLegacy(WatchlistSource watchlistType, String watchlistId, Market market, String symbol);
	void onWatchlistRemoved(WatchlistSource watchlistType, String watchlistId);
	void onWatchlistOperationResult(WatchlistSource watchlistType, String watchlistId, WatchlistResultCode result);
}
