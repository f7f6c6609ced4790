/*
 * Binds the views of the detail-quote title header layout to HeaderDetailQuoteTitleFragment. Six
 * views (the back button, the quote, cap and trans tabs, and the more and search buttons) get
 * debounced listeners that all call the fragment's onViewClicked. The header RelativeLayout is
 * bound without a listener. The constructor stores each clickable view in a private field so that
 * unbind, after clearing the fragment's fields, can still reach those views and remove their
 * listeners. Calling unbind a second time throws IllegalStateException.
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

public class HeaderDetailQuoteTitleFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. Its being null is what makes a repeated unbind fail.
   */
  private HeaderDetailQuoteTitleFragment target;

  private View backButtonView;

  private View quoteTabView;

  private View capTabView;

  private View transTabView;

  private View moreButtonView;

  private View searchButtonView;

  public HeaderDetailQuoteTitleFragment_ViewBinding(final HeaderDetailQuoteTitleFragment target,
                                                    View source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when the id is missing from the
    // source view or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton' and method 'onViewClicked'");
    target.ivHeaderBackButton = Utils.castView(view, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // The debouncing listener ignores a click that immediately follows a handled one, so fast
    // repeated taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The tab text views are clickable only because of this listener. The fragment's onResume
    // relies on it when it calls performClick on the quote tab.
    view = Utils.findRequiredView(source, R.id.tv_detail_quote_header_quote, "field 'tvDetailQuoteHeaderQuote' and method 'onViewClicked'");
    target.tvDetailQuoteHeaderQuote = Utils.castView(view, R.id.tv_detail_quote_header_quote, "field 'tvDetailQuoteHeaderQuote'", TextView.class);
    quoteTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_quote_header_cap, "field 'tvDetailQuoteHeaderCap' and method 'onViewClicked'");
    target.tvDetailQuoteHeaderCap = Utils.castView(view, R.id.tv_detail_quote_header_cap, "field 'tvDetailQuoteHeaderCap'", TextView.class);
    capTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail_quote_header_trans, "field 'tvDetailQuoteHeaderTrans' and method 'onViewClicked'");
    target.tvDetailQuoteHeaderTrans = Utils.castView(view, R.id.tv_detail_quote_header_trans, "field 'tvDetailQuoteHeaderTrans'", TextView.class);
    transTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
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
    // The layout container is looked up and cast without a listener, so it needs no field of its
    // own here.
    target.fragmentHeaderQuote = Utils.findRequiredViewAsType(source, R.id.fragment_header_quote, "field 'fragmentHeaderQuote'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderDetailQuoteTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are, so no code path can pass the check twice.
    this.target = null;
    
    // After these assignments, the equality checks in onViewClicked would compare against null.
    // That is why the listeners are removed in the block below.
    target.ivHeaderBackButton = null;
    target.tvDetailQuoteHeaderQuote = null;
    target.tvDetailQuoteHeaderCap = null;
    target.tvDetailQuoteHeaderTrans = null;
    target.ivHeaderMoreButton = null;
    target.ivHeaderSearchButton = null;
    target.fragmentHeaderQuote = null;

    // Each listener is detached and its view reference dropped, so the views no longer keep the
    // fragment reachable through the anonymous listeners.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    quoteTabView.setOnClickListener(null);
    quoteTabView = null;
    capTabView.setOnClickListener(null);
    capTabView = null;
    transTabView.setOnClickListener(null);
    transTabView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
