/*
 * ButterKnife view binding for StockSearchActivity: the constructor finds the two frame layouts in
 * source and assigns them to the activity's fields, failing if either is missing or of the wrong
 * type, and unbind sets them back to null.
 */
package com.evvevik.magictrader.cn.stocksearch.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class StockSearchActivity_ViewBinding implements Unbinder {
  private StockSearchActivity target;

  public StockSearchActivity_ViewBinding(StockSearchActivity target, View source) {
    this.target = target;

    target.flStockSearchHeaderFrame = Utils.findRequiredViewAsType(source, R.id.fl_stock_search_header_frame, "field 'flStockSearchHeaderFrame'", FrameLayout.class);
    target.flStockSearchContentFrame = Utils.findRequiredViewAsType(source, R.id.fl_stock_search_content_frame, "field 'flStockSearchContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    StockSearchActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flStockSearchHeaderFrame = null;
    target.flStockSearchContentFrame = null;
  }
}
