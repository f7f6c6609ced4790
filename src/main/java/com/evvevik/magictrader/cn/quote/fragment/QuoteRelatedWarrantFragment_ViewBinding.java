/*
 * Binds four views from an inflated layout to fields of a fragment and later clears them. The
 * constructor looks up each view by resource id and stores it in the target; unbind releases the
 * target and nulls those fields, and is allowed only once per binding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedWarrantFragment_ViewBinding implements Unbinder {
  private QuoteRelatedWarrantFragment target;

  /**
   * Each lookup throws if its id is missing or the view has another type, so the layout must hold
   * all four.
   */
  public QuoteRelatedWarrantFragment_ViewBinding(QuoteRelatedWarrantFragment target, View source) {
    this.target = target;

    target.llQuoteRelatedSharesHeader = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_shares_header, "field 'llQuoteRelatedSharesHeader'", LinearLayout.class);
    target.llQuoteRelatedSharesContent = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_shares_content, "field 'llQuoteRelatedSharesContent'", LinearLayout.class);
    target.pbQuoteRelatedDetail = Utils.findRequiredViewAsType(source, R.id.pb_quote_related_detail, "field 'pbQuoteRelatedDetail'", ProgressBar.class);
    target.tvFragmentDetailQuoteRelatedMore = Utils.findRequiredViewAsType(source, R.id.tv_fragment_detail_quote_related_more, "field 'tvFragmentDetailQuoteRelatedMore'", TextView.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedWarrantFragment target = this.target;
    // A second call fails here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding its old views after unbinding.
    target.llQuoteRelatedSharesHeader = null;
    target.llQuoteRelatedSharesContent = null;
    target.pbQuoteRelatedDetail = null;
    target.tvFragmentDetailQuoteRelatedMore = null;
  }
}
