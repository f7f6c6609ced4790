/*
 * Connects a WatchlistTagFilterFragment to the views in its inflated layout and later releases
 * them. The constructor looks up six views by resource id in the source view and assigns each one,
 * checked against its expected type, to a field of the target. unbind sets the same fields back to
 * null so the fragment no longer holds the view tree. Binding happens once per view tree, and
 * unbind may be called only once, because a second call finds no target and throws.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.dslv.DragSortListView;
import com.nex3z.flowlayout.FlowLayout;

public class WatchlistTagFilterFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * released.
   */
  private WatchlistTagFilterFragment target;

  public WatchlistTagFilterFragment_ViewBinding(WatchlistTagFilterFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails the binding. The
    // quoted string names the field in that error.
    target.etWatchlistTagFilterSearch = Utils.findRequiredViewAsType(source, R.id.et_watchlistTagFilterSearch, "field 'etWatchlistTagFilterSearch'", EditText.class);
    target.tvWathclistTagFilterFilterLabel = Utils.findRequiredViewAsType(source, R.id.tv_watchlistTagFilterFilterLabel, "field 'tvWathclistTagFilterFilterLabel'", TextView.class);
    target.flWatchlistTagFilterAll = Utils.findRequiredViewAsType(source, R.id.fl_watchlistTagFilterAll, "field 'flWatchlistTagFilterAll'", FlowLayout.class);
    target.tvWatchlistTagFilterShowLabel = Utils.findRequiredViewAsType(source, R.id.tv_watchlistTagFilterShowLabel, "field 'tvWatchlistTagFilterShowLabel'", TextView.class);
    target.tvWatchlistTagFilterCancelLabel = Utils.findRequiredViewAsType(source, R.id.tv_watchlistTagFilterCancelLabel, "field 'tvWatchlistTagFilterCancelLabel'", TextView.class);
    target.dslvWatchlistTagFilterShowList = Utils.findRequiredViewAsType(source, R.id.dslv_watchlistTagFilterShowList, "field 'dslvWatchlistTagFilterShowList'", DragSortListView.class);
  }

  @Override
  public void unbind() {
    WatchlistTagFilterFragment target = this.target;
    // Clearing the target before nulling the fields makes a repeated unbind throw here instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etWatchlistTagFilterSearch = null;
    target.tvWathclistTagFilterFilterLabel = null;
    target.flWatchlistTagFilterAll = null;
    target.tvWatchlistTagFilterShowLabel = null;
    target.tvWatchlistTagFilterCancelLabel = null;
    target.dslvWatchlistTagFilterShowList = null;
  }
}
