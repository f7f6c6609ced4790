/*
 * A watchlist of source LOCAL, built fresh with a generated id or rebuilt from its JSON form.
 */
package com.evvevik.magictrader.cn.common.watchlist.dao;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;

import org.json.JSONObject;

public class LocalWatchlist extends Watchlist {
	
	public LocalWatchlist(JSONObject json){
		super(json);
	}
	
	public LocalWatchlist(){
		super(WatchlistSource.LOCAL);
	}

	/**
	 * A limit of -1 means unlimited; with a limit of 50, a list holding 50 items is full.
	 */
	public boolean isFull(){
		return (AppSettings.getInstance().getMaxLocalWatchlistSize() != -1) && (items.size()>=AppSettings.getInstance().getMaxLocalWatchlistSize());
	}
}
