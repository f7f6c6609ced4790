/*
 * Connects the fragment's three bound view fields to views found by id in the inflated layout, and
 * clears them again on unbind. Utils.findRequiredViewAsType fails with an exception naming the
 * field if an id is missing or the view has a different type. The binding holds the fragment only
 * until unbind.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class StockSearchTopSearchFragment_ViewBinding implements Unbinder {
  private StockSearchTopSearchFragment target;

  public StockSearchTopSearchFragment_ViewBinding(StockSearchTopSearchFragment target,
      View source) {
    this.target = target;

    // All three ids must exist in the layout passed as source, or construction fails before the
    // remaining fields are set.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llStockSearchTopSearch = Utils.findRequiredViewAsType(source, R.id.ll_stock_search_top_search, "field 'llStockSearchTopSearch'", LinearLayout.class);
    target.fragmentStockSearchTopSearch = Utils.findRequiredViewAsType(source, R.id.fragment_stock_search_top_search, "field 'fragmentStockSearchTopSearch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StockSearchTopSearchFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llStockSearchTopSearch = null;
    target.fragmentStockSearchTopSearch = null;
  }
}
