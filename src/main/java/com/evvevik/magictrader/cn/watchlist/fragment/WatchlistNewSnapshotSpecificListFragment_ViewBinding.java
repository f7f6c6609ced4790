/*
 * Puts the fragment's list view and orientation button from the inflated layout into its fields by
 * id, and nulls them on unbind; it attaches no listeners. Each lookup throws if the id is absent
 * or the view has the wrong type.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class WatchlistNewSnapshotSpecificListFragment_ViewBinding implements Unbinder {
  private WatchlistNewSnapshotSpecificListFragment target;

  public WatchlistNewSnapshotSpecificListFragment_ViewBinding(
      WatchlistNewSnapshotSpecificListFragment target, View source) {
    this.target = target;

    target.lvWatchlistSpecificList = Utils.findRequiredViewAsType(source, R.id.lv_watchlist_specific_list, "field 'lvWatchlistSpecificList'", ListView.class);
    target.fabWatchlistWaitchOrientationButton = Utils.findRequiredViewAsType(source, R.id.fab_watchlist_watchorientation_button, "field 'fabWatchlistWaitchOrientationButton'", Button.class);
  }

  @Override
  public void unbind() {
    WatchlistNewSnapshotSpecificListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, so the check above rejects any later call.
    this.target = null;

    target.lvWatchlistSpecificList = null;
    target.fabWatchlistWaitchOrientationButton = null;
  }
}
