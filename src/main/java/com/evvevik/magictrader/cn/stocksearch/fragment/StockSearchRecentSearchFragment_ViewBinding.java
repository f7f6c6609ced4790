/*
 * Binds the fragment's title, list and preview container by id and forwards list item clicks to
 * the fragment's onItemClick with the row position. unbind clears those fields and the click
 * listener, and it may run only once per binding.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class StockSearchRecentSearchFragment_ViewBinding implements Unbinder {
  private StockSearchRecentSearchFragment target;
  /**
   * Kept so unbind can remove the click listener after the fragment's field is nulled.
   */
  private View listView;

  public StockSearchRecentSearchFragment_ViewBinding(final StockSearchRecentSearchFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.jH, "field 'tvTitle'", TextView.class);
    // Throws if the layout lacks this view; the description names both the field and the click
    // method that depend on it.
    View view = Utils.findRequiredView(source, R.id.eu, "field 'lvStockSearchRecent' and method 'onItemClick'");
    target.lvStockSearchRecent = Utils.castView(view, R.id.eu, "field 'lvStockSearchRecent'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    target.fragmentStockSearchPreview = Utils.findRequiredViewAsType(source, R.id.aX, "field 'fragmentStockSearchPreview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StockSearchRecentSearchFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.lvStockSearchRecent = null;
    target.fragmentStockSearchPreview = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
