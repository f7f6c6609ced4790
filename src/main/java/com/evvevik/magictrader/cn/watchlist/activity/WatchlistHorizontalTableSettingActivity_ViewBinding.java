/*
 * Looks up WatchlistHorizontalTableSettingActivity's header and content frames by id in a source
 * view and sets both back to null on unbind.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class WatchlistHorizontalTableSettingActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which nulls it to mark the binding as released.
   */
  private WatchlistHorizontalTableSettingActivity target;

  public WatchlistHorizontalTableSettingActivity_ViewBinding(WatchlistHorizontalTableSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the view is absent or is not a FrameLayout.
    target.flWatchlistHorizontalSettingHeaderFrame = Utils.findRequiredViewAsType(source, R.id.aH, "field 'flWatchlistHorizontalSettingHeaderFrame'", FrameLayout.class);
    target.flWatchlistHorizontalSettingContentFrame = Utils.findRequiredViewAsType(source, R.id.aG, "field 'flWatchlistHorizontalSettingContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistHorizontalTableSettingActivity target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flWatchlistHorizontalSettingHeaderFrame = null;
    target.flWatchlistHorizontalSettingContentFrame = null;
  }
}
