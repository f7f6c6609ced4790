/*
 * Looks up WatchlistSettingActivity's two FrameLayout fields by id in a source view and nulls them
 * on unbind, after which a second unbind throws.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * Binds the header frame and content frame that switchFragment swaps fragments into.
 */
public class WatchlistSettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled on unbind; null means the binding has been released.
   */
  private WatchlistSettingActivity target;

  public WatchlistSettingActivity_ViewBinding(WatchlistSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the view is absent or is not a FrameLayout.
    target.flWatchlistHeaderFrame = Utils.findRequiredViewAsType(source, R.id.aF, "field 'flWatchlistHeaderFrame'", FrameLayout.class);
    target.flWatchlistContentFrame = Utils.findRequiredViewAsType(source, R.id.aD, "field 'flWatchlistContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, switchFragment would fail on getId, so it needs the binding to be in
    // place.
    target.flWatchlistHeaderFrame = null;
    target.flWatchlistContentFrame = null;
  }
}
