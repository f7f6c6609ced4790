/*
 * Binds the header views of a detail-quote layout to fields of HeaderDetailQuoteFragment and sends
 * clicks on three image buttons (back, more, search) to the fragment's single onViewClicked
 * method. The constructor must run first: it looks up every view in the source view, casts it, and
 * stores it in the target. The constructor also keeps a private reference to each clickable view.
 * unbind later uses those references to detach the listeners after it has cleared the target's
 * fields. The binding is single-use: a second unbind call throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderDetailQuoteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also acts as the marker that the bindings were already cleared.
   */
  private HeaderDetailQuoteFragment target;

  /**
   * The clickable views are kept here as well as in the target because unbind nulls the target's
   * fields before it removes the listeners.
   */
  private View backButtonView;

  private View moreButtonView;

  private View searchButtonView;

  public HeaderDetailQuoteFragment_ViewBinding(final HeaderDetailQuoteFragment target,
                                               View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is missing from the
    // source view or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton' and method 'onViewClicked'");
    target.ivHeaderBackButton = Utils.castView(view, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // ButterKnife's debouncing listener drops a second click that arrives right after a handled
    // one, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views that need no click handling are looked up and cast in one call, and no reference to
    // them is kept.
    target.tvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
    target.tvNominalValue = Utils.findRequiredViewAsType(source, R.id.tv_nominal_value, "field 'tvNominalValue'", TextView.class);
    target.tvChangeValue = Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'tvChangeValue'", TextView.class);
    target.tvPctchangeValue = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_header_more_button, "field 'ivHeaderMoreButton' and method 'onViewClicked'");
    target.ivHeaderMoreButton = Utils.castView(view, R.id.iv_header_more_button, "field 'ivHeaderMoreButton'", ImageView.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_search_button, "field 'ivHeaderSearchButton' and method 'onViewClicked'");
    target.ivHeaderSearchButton = Utils.castView(view, R.id.iv_header_search_button, "field 'ivHeaderSearchButton'", ImageView.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The layout here is a RelativeLayout. Binding fails if the id refers to another view type.
    target.fragmentHeaderQuote = Utils.findRequiredViewAsType(source, R.id.fragment_header_quote, "field 'fragmentHeaderQuote'", RelativeLayout.class);
    target.tvPctchangePrefix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
    target.tvPctchangeSuffix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
    target.ivCasVcmIndicator = Utils.findRequiredViewAsType(source, R.id.iv_cas_vcm_indicator, "field 'ivCasVcmIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    HeaderDetailQuoteFragment target = this.target;
    // Reading the field into a local first lets the check, the reset and the field clearing below
    // use the same object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.ivHeaderBackButton = null;
    target.tvStockSymbol = null;
    target.tvStockName = null;
    target.tvNominalValue = null;
    target.tvChangeValue = null;
    target.tvPctchangeValue = null;
    target.ivHeaderMoreButton = null;
    target.ivHeaderSearchButton = null;
    target.fragmentHeaderQuote = null;
    target.tvPctchangePrefix = null;
    target.tvPctchangeSuffix = null;
    target.ivCasVcmIndicator = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the fragment, reachable after unbind.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
