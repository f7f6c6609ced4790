/*
 * Assigns the fragment's drag-sort list from the inflated layout by id, and sets the field back to
 * null on unbind.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class WatchlistSettingSpecificListFragment_ViewBinding implements Unbinder {
  private WatchlistSettingSpecificListFragment target;

  public WatchlistSettingSpecificListFragment_ViewBinding(WatchlistSettingSpecificListFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if the view is not a DragSortListView.
    target.dslvWatchlistGroupSettingList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dslv_watchlist_group_setting_list, "field 'dslvWatchlistGroupSettingList'", DragSortListView.class);
  }

  @Override
  public void unbind() {
    WatchlistSettingSpecificListFragment target = this.target;
    // target is set to null first, so unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dslvWatchlistGroupSettingList = null;
  }
}
