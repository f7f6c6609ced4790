/*
 * Performs the view lookups behind ButterKnife.bind for WatchlistTagSettingActivity. The
 * constructor assigns the three required views to the activity's fields, and unbind sets them back
 * to null.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class WatchlistTagSettingActivity_ViewBinding implements Unbinder {
  private WatchlistTagSettingActivity target;

  public WatchlistTagSettingActivity_ViewBinding(WatchlistTagSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent from source or the
    // view is not of the given class. The quoted text names the field in that message.
    target.flWatchlistTagSettingHeader = Utils.findRequiredViewAsType(source, R.id.flWatchlistTagSettingHeader, "field 'flWatchlistTagSettingHeader'", FrameLayout.class);
    target.flWatchlistTagSettingContent = Utils.findRequiredViewAsType(source, R.id.flWatchlistTagSettingContent, "field 'flWatchlistTagSettingContent'", FrameLayout.class);
    target.activityWatchlistTagSetting = Utils.findRequiredViewAsType(source, R.id.activityWatchlistTagSetting, "field 'activityWatchlistTagSetting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistTagSettingActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flWatchlistTagSettingHeader = null;
    target.flWatchlistTagSettingContent = null;
    target.activityWatchlistTagSetting = null;
  }
}
