/*
 * Assigns the single drag-sort list view from the inflated root to the fragment's field by id and
 * clears it on unbind. The lookup throws if the id is missing or the view is not a
 * DragSortListView. unbind throws if called again once target is cleared.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class WatchlistSettingGroupFragment_ViewBinding implements Unbinder {
  private WatchlistSettingGroupFragment target;

  public WatchlistSettingGroupFragment_ViewBinding(WatchlistSettingGroupFragment target,
      View source) {
    this.target = target;

    target.dslvWatchlistGroupSettingList = Utils.findRequiredViewAsType(source, R.id.dslv_watchlist_group_setting_list, "field 'dslvWatchlistGroupSettingList'", DragSortListView.class);
  }

  @Override
  public void unbind() {
    WatchlistSettingGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dslvWatchlistGroupSettingList = null;
  }
}
