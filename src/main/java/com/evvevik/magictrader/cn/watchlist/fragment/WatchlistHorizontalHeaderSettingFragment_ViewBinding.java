/*
 * Looks up the drag-sort list and the root layout by id, puts them in the fragment's fields, and
 * clears those fields on unbind. No click listeners are attached here, because the fragment
 * registers its drop listener itself. A second unbind throws, since the first one clears target.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class WatchlistHorizontalHeaderSettingFragment_ViewBinding implements Unbinder {
  private WatchlistHorizontalHeaderSettingFragment target;

  public WatchlistHorizontalHeaderSettingFragment_ViewBinding(
      WatchlistHorizontalHeaderSettingFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a DragSortListView.
    target.lvQuoteRelatedSettingList = Utils.findRequiredViewAsType(source, R.id.lv_quote_related_setting_list, "field 'lvQuoteRelatedSettingList'", DragSortListView.class);
    target.fragmentQuoteRelatedSetting = Utils.findRequiredViewAsType(source, R.id.fragment_quote_related_setting, "field 'fragmentQuoteRelatedSetting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistHorizontalHeaderSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvQuoteRelatedSettingList = null;
    target.fragmentQuoteRelatedSetting = null;
  }
}
