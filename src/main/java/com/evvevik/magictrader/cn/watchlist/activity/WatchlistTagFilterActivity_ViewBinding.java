/*
 * Looks up WatchlistTagFilterActivity's two FrameLayout fields and its LinearLayout field by id in
 * a source view, and nulls all three on unbind.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class WatchlistTagFilterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind; unbind uses it to reject a second call.
   */
  private WatchlistTagFilterActivity target;

  public WatchlistTagFilterActivity_ViewBinding(WatchlistTagFilterActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the view is absent or is not of the requested
    // type.
    target.flTagFilterHeader = Utils.findRequiredViewAsType(source, R.id.ay, "field 'flTagFilterHeader'", FrameLayout.class);
    target.flTagFilterContent = Utils.findRequiredViewAsType(source, R.id.ax, "field 'flTagFilterContent'", FrameLayout.class);
    // This lookup checks for LinearLayout, not FrameLayout, so a layout with another view type
    // under this id fails here.
    target.activityTagFilter = Utils.findRequiredViewAsType(source, R.id.h, "field 'activityTagFilter'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistTagFilterActivity target = this.target;
    // A second unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flTagFilterHeader = null;
    target.flTagFilterContent = null;
    target.activityTagFilter = null;
  }
}
