/*
 * ButterKnife view binding for the search header: the constructor finds each view in source and
 * assigns it to the fragment's field, failing if one is missing or of the wrong type. It also
 * routes clicks on the back and more buttons to onViewClicked, and unbind nulls the fields and
 * detaches both listeners.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;

public class HeaderStockSearchTitleFragment_ViewBinding implements Unbinder {
  private HeaderStockSearchTitleFragment target;

  /**
   * These button views are kept here only so that unbind can remove their click listeners.
   */
  private View viewHeaderBackButton;

  private View viewHeaderMoreButton;

  public HeaderStockSearchTitleFragment_ViewBinding(final HeaderStockSearchTitleFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton' and method 'onViewClicked'");
    target.ivHeaderBackButton = Utils.castView(view, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
    viewHeaderBackButton = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable, posted to the main
    // thread, has run, so one quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_more_button, "field 'ivHeaderMoreButton' and method 'onViewClicked'");
    target.ivHeaderMoreButton = Utils.castView(view, R.id.iv_header_more_button, "field 'ivHeaderMoreButton'", ImageView.class);
    viewHeaderMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.fragmentHeaderStockSearch = Utils.findRequiredViewAsType(source, R.id.fragment_header_stock_search, "field 'fragmentHeaderStockSearch'", RelativeLayout.class);
    target.etStockSearch = Utils.findRequiredViewAsType(source, R.id.et_stock_search, "field 'etStockSearch'", CursorEditText.class);
  }

  @Override
  public void unbind() {
    HeaderStockSearchTitleFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBackButton = null;
    target.ivHeaderMoreButton = null;
    target.fragmentHeaderStockSearch = null;
    target.etStockSearch = null;

    // Detaching the listeners stops the anonymous classes, which hold target, from keeping the
    // fragment reachable through the views.
    viewHeaderBackButton.setOnClickListener(null);
    viewHeaderBackButton = null;
    viewHeaderMoreButton.setOnClickListener(null);
    viewHeaderMoreButton = null;
  }
}
