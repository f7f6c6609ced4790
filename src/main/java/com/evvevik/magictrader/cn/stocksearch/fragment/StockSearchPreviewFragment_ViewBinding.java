/*
 * ButterKnife view binding for the preview fragment: the constructor assigns its root layout and
 * the two child frames from source, failing if any of them is missing or of the wrong type, and
 * unbind sets all three back to null.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class StockSearchPreviewFragment_ViewBinding implements Unbinder {
  private StockSearchPreviewFragment target;

  public StockSearchPreviewFragment_ViewBinding(StockSearchPreviewFragment target, View source) {
    this.target = target;

    target.fragmentStockSearch = Utils.findRequiredViewAsType(source, R.id.fragment_stock_search, "field 'fragmentStockSearch'", LinearLayout.class);
    target.flStockSearchTop = Utils.findRequiredViewAsType(source, R.id.fl_stock_search_top, "field 'flStockSearchTop'", FrameLayout.class);
    target.flStockSearchRecent = Utils.findRequiredViewAsType(source, R.id.fl_stock_search_recent, "field 'flStockSearchRecent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    StockSearchPreviewFragment target = this.target;
    // Throws on a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentStockSearch = null;
    target.flStockSearchTop = null;
    target.flStockSearchRecent = null;
  }
}
