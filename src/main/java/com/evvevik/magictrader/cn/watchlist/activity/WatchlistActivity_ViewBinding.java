/*
 * Looks up WatchlistActivity's five FrameLayout fields by id in a source view, assigns them, and
 * sets them back to null on unbind.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class WatchlistActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses its nulling to mark the binding
   * as released.
   */
  private WatchlistActivity target;

  public WatchlistActivity_ViewBinding(WatchlistActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the view is absent or is not a FrameLayout; the
    // quoted field name goes into that message.
    target.flWatchlistHeaderFrame = Utils.findRequiredViewAsType(source, R.id.aF, "field 'flWatchlistHeaderFrame'", FrameLayout.class);
    target.flWatchlistMarketListFrame = Utils.findRequiredViewAsType(source, R.id.aJ, "field 'flWatchlistMarketListFrame'", FrameLayout.class);
    target.flWatchlistIndexBarFrame = Utils.findRequiredViewAsType(source, R.id.aI, "field 'flWatchlistIndexBarFrame'", FrameLayout.class);
    target.flWatchlistContentFrame = Utils.findRequiredViewAsType(source, R.id.aD, "field 'flWatchlistContentFrame'", FrameLayout.class);
    target.flWatchlistFooterFrame = Utils.findRequiredViewAsType(source, R.id.aE, "field 'flWatchlistFooterFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistActivity target = this.target;
    // A second unbind throws here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's references to its views; setupFragments would fail on these
    // fields afterwards.
    target.flWatchlistHeaderFrame = null;
    target.flWatchlistMarketListFrame = null;
    target.flWatchlistIndexBarFrame = null;
    target.flWatchlistContentFrame = null;
    target.flWatchlistFooterFrame = null;
  }
}
