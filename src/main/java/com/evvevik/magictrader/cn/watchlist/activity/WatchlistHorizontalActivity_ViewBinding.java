/*
 * Looks up WatchlistHorizontalActivity's one content frame by id in a source view and clears it
 * again on unbind.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class WatchlistHorizontalActivity_ViewBinding implements Unbinder {
  private WatchlistHorizontalActivity target;

  public WatchlistHorizontalActivity_ViewBinding(WatchlistHorizontalActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if the view is absent or is not a FrameLayout.
    target.flWatchlistContentFrame = Utils.findRequiredViewAsType(source, R.id.aD, "field 'flWatchlistContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistHorizontalActivity target = this.target;
    // A repeated unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flWatchlistContentFrame = null;
  }
}
