/*
 * Shared watchlist helpers for fragments: they pick the default watchlist, check whether a quote
 * is in it, and forward add and remove events to the parent activity. Each helper first asks
 * WatchlistManager2 whether it is loading. While it is loading the backend source is used,
 * otherwise the local one, so lookups and events follow whichever source applies at the time of
 * each call.
 */
package com.evvevik.magictrader.cn.common.fragment.snapshot;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;

import java.util.ArrayList;

/**
 * Base fragment for screens that deal with watchlists
 */
public abstract class WatchlistBaseFragment extends BaseFragment {
	
	/**
	 * While loading, returns the first backend watchlist, which throws if that list is empty.
	 * Otherwise it reads the stored default id from a private preference file named by
	 * Sha256.sha256Hex of the package name, then scans the local watchlists for an equal id. A
	 * missing id or no match returns null.
	 */
	protected Watchlist getDefaultWatchlist() {
		Watchlist watchlist;
		boolean isLoading = WatchlistManager2.getInstance().isLoading();
		
		if(isLoading) {
			watchlist = WatchlistManager2.getInstance().getBackendWatchlists().get(0); 
			return watchlist;
		} else{
			ArrayList<LocalWatchlist> localWatchlists = WatchlistManager2.getInstance().getLocalWatchlists();
			int watchlistSize = localWatchlists.size();
			String newWatchlistId = "";
			
			SharedPreferences pref = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
			newWatchlistId = pref.getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
			
			if(!EmptyChecks.isEmpty(newWatchlistId)) {
				for(int i=0; i<watchlistSize; i++){
					if(localWatchlists.get(i).getWatchlistId().equals(newWatchlistId)){
						watchlist = localWatchlists.get(i);
						return watchlist;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns false when there is no default watchlist. On the snapshot or streaming index quote
	 * screens, an HKEX code that SymbolValidator accepts is parsed as an integer and swapped for
	 * its IndexCode name. Any exception during that step, or an empty name, leaves the raw
	 * stockCode as the key. Other screens look up stockCode directly.
	 */
	protected boolean hasQuote(Market market, String stockCode) {
		Watchlist watchlist = getDefaultWatchlist();
		if(watchlist != null) {
			if(ScreenName.SNAPSHOT_INDEX_QUOTE.equals(getParentActivity().getScreenName()) || ScreenName.STREAMING_INDEX_QUOTE.equals(getParentActivity().getScreenName())) {
				String indexName = null;
				try {
					if(market == Market.HKEX && SymbolValidator.isValidCode(stockCode, market)) {
						indexName = IndexCode.getNameByValue(Integer.valueOf(stockCode));
					} else {
						indexName = stockCode;
					}
				} catch(Exception ex) {
					indexName = stockCode;
				}
				
				String key = stockCode;
				if(!EmptyChecks.isEmpty(indexName)) {
					key = indexName;
				}
				
				return watchlist.containsItem(market, key);
			} else {
				return watchlist.containsItem(market, stockCode);
			}
		}
		return false;
	}
	
	/**
	 * Picks the same source as getDefaultWatchlist. Any exception, including a failed cast when the
	 * parent is not a WatchlistEventActivity, is swallowed.
	 */
	protected void notifyItemAdded(String stockCode, Market market, String stockName) {
		try {
			boolean isLoading = WatchlistManager2.getInstance().isLoading();
			if(isLoading) {
				((WatchlistEventActivity)getParentActivity()).addToWatchlist(WatchlistSource.BACKEND, stockCode, market, stockName);
			} else {
				((WatchlistEventActivity)getParentActivity()).addToWatchlist(WatchlistSource.LOCAL, stockCode, market, stockName);
			}
		} catch (Exception ex) {
			//do nothing
		}
	}
	
	/**
	 * Mirrors notifyItemAdded with removeFromWatchlist, using the same BACKEND or LOCAL choice and
	 * ignoring any exception.
	 */
	protected void notifyItemRemoved(String stockCode, Market market, String stockName) {
		try {
			boolean isLoading = WatchlistManager2.getInstance().isLoading();
			if(isLoading) {
				((WatchlistEventActivity)getParentActivity()).removeFromWatchlist(WatchlistSource.BACKEND, stockCode, market, stockName);
			} else {
				((WatchlistEventActivity)getParentActivity()).removeFromWatchlist(WatchlistSource.LOCAL, stockCode, market, stockName);
			}
		} catch (Exception ex) {
			//do nothing
		}
	}
}
