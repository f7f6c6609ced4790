/*
 * Looks up the header views of HeaderMainFragment in an inflated layout, stores them in the
 * fragment's fields, and routes clicks on five of them to the fragment's single
 * onViewClicked(View) handler. The constructor does all the binding at once and unbind() undoes
 * it. The view fields are kept only so unbind() can detach the listeners the constructor attached.
 * Because every click passes the clicked View, the fragment has to tell the five buttons apart
 * from that argument.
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

public class HeaderMainFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null here marks the binding as already
   * released.
   */
  private HeaderMainFragment target;

  /**
   * Each of these holds a clicked view so that unbind() can remove its listener after the
   * fragment's own fields have been nulled.
   */
  private View searchButtonView;

  private View marketView;

  private View watchlistView;

  private View backButtonView;

  private View moreButtonView;

  public HeaderMainFragment_ViewBinding(final HeaderMainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the description string, when the id
    // is absent from source, and castView throws if the view is not an ImageView, so a layout
    // mismatch surfaces here at bind time rather than as a null later.
    view = Utils.findRequiredView(source, R.id.iv_main_header_back_button, "field 'ivMainHeaderBackButton' and method 'onViewClicked'");
    target.ivMainHeaderBackButton = Utils.castView(view, R.id.iv_main_header_back_button, "field 'ivMainHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // The debouncing listener drops a further click that comes before it re-enables itself, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_header_watchlist, "field 'tvMainHeaderWatchlist' and method 'onViewClicked'");
    target.tvMainHeaderWatchlist = Utils.castView(view, R.id.tv_main_header_watchlist, "field 'tvMainHeaderWatchlist'", TextView.class);
    watchlistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_header_market, "field 'tvMainHeaderMarket' and method 'onViewClicked'");
    target.tvMainHeaderMarket = Utils.castView(view, R.id.tv_main_header_market, "field 'tvMainHeaderMarket'", TextView.class);
    marketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_header_more_button, "field 'ivMainHeaderMoreButton' and method 'onViewClicked'");
    target.ivMainHeaderMoreButton = Utils.castView(view, R.id.iv_main_header_more_button, "field 'ivMainHeaderMoreButton'", ImageView.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_header_search_button, "field 'ivMainHeaderSearchButton' and method 'onViewClicked'");
    target.ivMainHeaderSearchButton = Utils.castView(view, R.id.iv_main_header_search_button, "field 'ivMainHeaderSearchButton'", ImageView.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The root layout is bound for field access only and gets no click listener, so it has no
    // saved view field to clean up.
    target.fragmentHeaderMain = Utils.findRequiredViewAsType(source, R.id.fragment_header_main, "field 'fragmentHeaderMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderMainFragment target = this.target;
    // target is nulled before any field is cleared, so a second unbind() fails fast here instead
    // of hitting null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMainHeaderBackButton = null;
    target.tvMainHeaderWatchlist = null;
    target.tvMainHeaderMarket = null;
    target.ivMainHeaderMoreButton = null;
    target.ivMainHeaderSearchButton = null;
    target.fragmentHeaderMain = null;

    // Listeners are removed as well as references, so these views no longer call into a fragment
    // whose fields are now null.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    watchlistView.setOnClickListener(null);
    watchlistView = null;
    marketView.setOnClickListener(null);
    marketView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
