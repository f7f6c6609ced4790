/*
 * Assigns the list view and the orientation button found by id in the inflated root to the
 * fragment's fields, and sets both to null on unbind. No listener is attached. A missing id or a
 * view of the wrong class makes the lookup throw.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class WatchlistNewStreamingSpecificListFragment_ViewBinding implements Unbinder {
  private WatchlistNewStreamingSpecificListFragment target;

  public WatchlistNewStreamingSpecificListFragment_ViewBinding(
      WatchlistNewStreamingSpecificListFragment target, View source) {
    this.target = target;

    target.lvWatchlistSpecificList = Utils.findRequiredViewAsType(source, R.id.lv_watchlist_specific_list, "field 'lvWatchlistSpecificList'", ListView.class);
    target.fabWatchlistWaitchOrientationButton = Utils.findRequiredViewAsType(source, R.id.fab_watchlist_watchorientation_button, "field 'fabWatchlistWaitchOrientationButton'", Button.class);
  }

  @Override
  public void unbind() {
    WatchlistNewStreamingSpecificListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line the binding is spent; calling unbind again hits the null check and throws.
    this.target = null;

    target.lvWatchlistSpecificList = null;
    target.fabWatchlistWaitchOrientationButton = null;
  }
}
