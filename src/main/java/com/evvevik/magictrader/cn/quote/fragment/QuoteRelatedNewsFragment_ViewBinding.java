/*
 * Connects the news fragment's three bound view fields to views found by id in the inflated
 * layout, and clears them again on unbind. ButterKnife.bind in onCreateView creates this binding,
 * and onDestroyView calls the returned Unbinder.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class QuoteRelatedNewsFragment_ViewBinding implements Unbinder {
  private QuoteRelatedNewsFragment target;

  public QuoteRelatedNewsFragment_ViewBinding(QuoteRelatedNewsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, so the
    // layout and the field types must match.
    target.llFragmentDetailQuoteRelatedNews = Utils.findRequiredViewAsType(source, R.id.ll_fragment_detail_quote_related_news, "field 'llFragmentDetailQuoteRelatedNews'", LinearLayout.class);
    target.tvFragmentDetailQuoteRelatedNewsMore = Utils.findRequiredViewAsType(source, R.id.tv_fragment_detail_quote_related_news_more, "field 'tvFragmentDetailQuoteRelatedNewsMore'", TextView.class);
    target.pbQuoteRelatedNewsDetail = Utils.findRequiredViewAsType(source, R.id.pb_quote_related_news_detail, "field 'pbQuoteRelatedNewsDetail'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedNewsFragment target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFragmentDetailQuoteRelatedNews = null;
    target.tvFragmentDetailQuoteRelatedNewsMore = null;
    target.pbQuoteRelatedNewsDetail = null;
  }
}
