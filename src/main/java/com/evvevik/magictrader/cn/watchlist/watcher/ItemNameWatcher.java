/*
 * Renames one watchlist as its name field is edited. After every text change, the full current
 * text is written into the entry at the fixed position. The backend list is used while
 * WatchlistManager2 reports loading, and the local list otherwise.
 */
package com.evvevik.magictrader.cn.watchlist.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.RemoteWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;

public class ItemNameWatcher implements TextWatcher {

    private int position = -1;

    /**
     * position indexes whichever list is read at that moment, so it must be valid there; a value
     * outside that list's range makes get throw.
     */
    public ItemNameWatcher(int position) {
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rename the item at this position in whichever list is in use
        if(WatchlistManager2.getInstance().isLoading()) {
            ((RemoteWatchlist)WatchlistManager2.getInstance().getBackendWatchlists().get(position)).setName(s.toString());
        } else {
            ((LocalWatchlist)WatchlistManager2.getInstance().getLocalWatchlists().get(position)).setName(s.toString());
        }
    }

}
