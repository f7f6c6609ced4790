/*
 * Fills the five bound view fields of QuoteRelatedSharesFragment by id lookups in the given view:
 * header and content layouts, progress bar, footer text and orientation button. It sets all five
 * to null on unbind. Each lookup needs the id to exist with the matching view type. A second
 * unbind throws IllegalStateException, because the first one clears target.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class QuoteRelatedSharesFragment_ViewBinding implements Unbinder {
  private QuoteRelatedSharesFragment target;

  public QuoteRelatedSharesFragment_ViewBinding(QuoteRelatedSharesFragment target, View source) {
    this.target = target;

    target.llQuoteRelatedSharesHeader = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_shares_header, "field 'llQuoteRelatedSharesHeader'", LinearLayout.class);
    target.llQuoteRelatedSharesContent = Utils.findRequiredViewAsType(source, R.id.ll_quote_related_shares_content, "field 'llQuoteRelatedSharesContent'", LinearLayout.class);
    target.pbQuoteRelatedDetail = Utils.findRequiredViewAsType(source, R.id.pb_quote_related_detail, "field 'pbQuoteRelatedDetail'", ProgressBar.class);
    target.tvFragmentDetailQuoteRelatedMore = Utils.findRequiredViewAsType(source, R.id.tv_fragment_detail_quote_related_more, "field 'tvFragmentDetailQuoteRelatedMore'", TextView.class);
    target.btnQuoteRealtedSharesOrientation = Utils.findRequiredViewAsType(source, R.id.btn_quote_related_shares_orientation, "field 'btnQuoteRealtedSharesOrientation'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local before this.target is cleared, so its fields can still be
    // set to null below.
    QuoteRelatedSharesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llQuoteRelatedSharesHeader = null;
    target.llQuoteRelatedSharesContent = null;
    target.pbQuoteRelatedDetail = null;
    target.tvFragmentDetailQuoteRelatedMore = null;
    target.btnQuoteRealtedSharesOrientation = null;
  }
}
