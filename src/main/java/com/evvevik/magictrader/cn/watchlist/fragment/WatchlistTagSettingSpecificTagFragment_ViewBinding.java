/*
 * Connects a WatchlistTagSettingSpecificTagFragment to its count label and stock list in the
 * inflated layout, and releases both on unbind. Each lookup is required and checked by type. A
 * second unbind throws because the target has already been cleared.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class WatchlistTagSettingSpecificTagFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until the first unbind.
   */
  private WatchlistTagSettingSpecificTagFragment target;

  public WatchlistTagSettingSpecificTagFragment_ViewBinding(WatchlistTagSettingSpecificTagFragment target,
      View source) {
    this.target = target;

    // A missing id or a mismatched view type fails binding, and the quoted field name is used in
    // that error.
    target.tvWatchlistTagSettingSpceficTagLabel = Utils.findRequiredViewAsType(source, R.id.tv_watchlistTagSettingSpceficTagLabel, "field 'tvWatchlistTagSettingSpceficTagLabel'", TextView.class);
    target.lvWatchlistTagSettingSpceficTagList = Utils.findRequiredViewAsType(source, R.id.lv_watchlistTagSettingSpceficTagList, "field 'lvWatchlistTagSettingSpceficTagList'", ListView.class);
  }

  @Override
  public void unbind() {
    WatchlistTagSettingSpecificTagFragment target = this.target;
    // The target is cleared first, so a repeated unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWatchlistTagSettingSpceficTagLabel = null;
    target.lvWatchlistTagSettingSpceficTagList = null;
  }
}
