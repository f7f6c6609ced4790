/*
 * Assigns the fragment's list view and orientation button from the inflated layout by id, and sets
 * both fields back to null on unbind; the binding can be cleared only once.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;

import com.evvevik.magictrader.cn.quote.R;

public class WatchlistSnapshotSpecificListFragment_ViewBinding implements Unbinder {
  private WatchlistSnapshotSpecificListFragment target;

  public WatchlistSnapshotSpecificListFragment_ViewBinding(WatchlistSnapshotSpecificListFragment target, View source) {
    this.target = target;

    // Both lookups are required: a missing id, or a view of the wrong class, throws here instead
    // of leaving the field null.
    target.lvWatchlistSpecificList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lv_watchlist_specific_list, "field 'lvWatchlistSpecificList'", ListView.class);
    target.fabWatchlistWaitchOrientationButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab_watchlist_wathclist_orientation_button, "field 'fabWatchlistWaitchOrientationButton'", Button.class);
  }

  @Override
  public void unbind() {
    WatchlistSnapshotSpecificListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail with the exception above.
    this.target = null;

    target.lvWatchlistSpecificList = null;
    target.fabWatchlistWaitchOrientationButton = null;
  }
}
