/*
 * Result of a watchlist update: an overall status plus a map from string keys to their own result
 * codes, both set by the caller.
 */
package com.evvevik.magictrader.cn.common.watchlist.dao;

import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;

import java.util.HashMap;

public class WatchlistUpdateResult {

	private WatchlistResultCode status = null;
	private HashMap<String, WatchlistResultCode> itemStatuses;

	public WatchlistResultCode getStatus() {
		return status;
	}

	public void setStatus(WatchlistResultCode status) {
		this.status = status;
	}

	public HashMap<String, WatchlistResultCode> getItemStatuses() {
		return itemStatuses;
	}

	/**
	 * Stores the given map as it is, without copying it.
	 */
	public void setItemStatuses(HashMap<String, WatchlistResultCode> itemStatuses) {
		this.itemStatuses = itemStatuses;
	}

}
