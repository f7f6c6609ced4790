/*
 * Connects a WatchlistTagSettingFragment to five views of its inflated layout and releases them
 * again. The constructor finds each view by id in the source view, checks its type and assigns it
 * to the matching target field. unbind nulls those fields once and throws if it is called again.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class WatchlistTagSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private WatchlistTagSettingFragment target;

  public WatchlistTagSettingFragment_ViewBinding(WatchlistTagSettingFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails binding here, and the quoted field name
    // appears in that error.
    target.etWatchlistTagFilterSearch = Utils.findRequiredViewAsType(source, R.id.et_watchlistTagFilterSearch, "field 'etWatchlistTagFilterSearch'", EditText.class);
    target.tvWatchlistTagSettingStandard = Utils.findRequiredViewAsType(source, R.id.tv_watchlistTagSettingStandard, "field 'tvWatchlistTagSettingStandard'", TextView.class);
    target.tvWatchlistTagSettingCustom = Utils.findRequiredViewAsType(source, R.id.tv_watchlistTagSettingCustom, "field 'tvWatchlistTagSettingCustom'", TextView.class);
    target.lvWatchlistTagSettingTagList = Utils.findRequiredViewAsType(source, R.id.lv_watchlistTagSettingTagList, "field 'lvWatchlistTagSettingTagList'", ListView.class);
    target.llTagFilterLayout = Utils.findRequiredViewAsType(source, R.id.ll_tagFilterLayout, "field 'llTagFilterLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistTagSettingFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWatchlistTagFilterSearch = null;
    target.tvWatchlistTagSettingStandard = null;
    target.tvWatchlistTagSettingCustom = null;
    target.lvWatchlistTagSettingTagList = null;
    target.llTagFilterLayout = null;
  }
}
