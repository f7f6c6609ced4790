/*
 * Links the activity to the watchlist manager only while it is resumed: it subscribes in onResume,
 * and in onPause unsubscribes and saves local watchlists. The add and remove helpers forward to
 * the manager and hide the loading indicator right after the call. The manager's callbacks post
 * hideLoading through handler. The add result also shows an error dialog when the watchlist is
 * full or the instrument does not exist.
 */
package com.evvevik.magictrader.cn.common.activity;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;

public abstract class WatchlistEventActivity extends StreamingActivity implements WatchlistEventListener {
	
	private ErrorDialog messageDialog = null;

    @Override
    public void onResume() {
    	super.onResume();
    	// Subscribes after super.onResume, so the version and streaming setup of the parent
    	// classes runs first.
    	WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	WatchlistManager2.getInstance().removeListener(this);
    	// Saves with the application context, so the save does not hold on to this activity.
    	WatchlistManager2.getInstance().saveLocalWatchlists(getApplicationContext());
    }

    public void addToWatchlist(WatchlistSource source, String watchlistName, Market market, String stockCode) {
        WatchlistManager2.getInstance().addInstrument(source, watchlistName, market, stockCode);
        // Runs right after the manager call returns, before any result callback arrives.
        hideLoading();
    }
    
    public void removeFromWatchlist(WatchlistSource source, String watchlistName, Market market, String stockCode) {
    	WatchlistManager2.getInstance().removeInstrument(source, watchlistName, market, stockCode);
    	hideLoading();
	}

    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistName, Market market, String instrumentCode, WatchlistResultCode resultCode) {
        // Called directly here, unlike the other callbacks, which post it through handler.
        hideLoading();
        // Captured so the posted Runnable can pass this activity as the dialog's context.
        final WatchlistEventActivity activity = this;
        handler.post(new Runnable() {
			@Override
			public void run() {
				// Any other result code, success included, shows no dialog.
				if (resultCode == WatchlistResultCode.WATCHLIST_IS_FULL) {
					new ErrorDialog(activity, WatchlistEventActivity.this.getString(R.string.watchlist_full_message)).show();
				} else if (resultCode == WatchlistResultCode.INSTRUMENT_NOT_EXIST) {
					new ErrorDialog(activity, WatchlistEventActivity.this.getString(R.string.instrument_not_exist_message)).show();
				}
			}
        });
    }
    
    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistName, Market market, String instrumentCode) {
    	handler.post(new Runnable() {   
            public void run() {
                hideLoading();
            }
        });
    }
    
    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistName) {
    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String watchlistName, WatchlistUpdateResult updateResult) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				hideLoading();
			}
        });
    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistName, WatchlistResultCode resultCode) {
    }
    
    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistName, Market market, String instrumentCode, WatchlistResultCode resultCode) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				hideLoading();
			}
        });
    }
    
    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistName, Market market, String instrumentCode) {
    	handler.post(new Runnable() {   
			@Override
			public void run() {
				hideLoading();
            }
        });
	}
}
