/*
 * Binds the four header views of HeaderQuoteRelatedDetailFragment by id and type and clears them
 * in unbind(). No click listeners are set here; the fragment registers itself as the listener
 * after binding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderQuoteRelatedDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); its null state is what makes a second unbind()
   * throw.
   */
  private HeaderQuoteRelatedDetailFragment target;

  public HeaderQuoteRelatedDetailFragment_ViewBinding(HeaderQuoteRelatedDetailFragment target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has a different
    // class, so all four views must exist in the inflated layout.
    target.ivQuoteRelatedDetailHeaderBackButton = Utils.findRequiredViewAsType(source, R.id.iv_quote_related_detail_header_back_button, "field 'ivQuoteRelatedDetailHeaderBackButton'", ImageView.class);
    target.ivQuoteRelatedDetailHeaderTitle = Utils.findRequiredViewAsType(source, R.id.iv_quote_related_detail_header_title, "field 'ivQuoteRelatedDetailHeaderTitle'", TextView.class);
    target.ivQuoteRelatedDetailHeaderSymbol = Utils.findRequiredViewAsType(source, R.id.iv_quote_related_detail_header_symbol, "field 'ivQuoteRelatedDetailHeaderSymbol'", TextView.class);
    target.ivQuoteRelatedDetailHeaderStockName = Utils.findRequiredViewAsType(source, R.id.iv_quote_related_detail_header_stock_name, "field 'ivQuoteRelatedDetailHeaderStockName'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderQuoteRelatedDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's references are dropped; listeners the fragment set itself stay on the
    // views.
    target.ivQuoteRelatedDetailHeaderBackButton = null;
    target.ivQuoteRelatedDetailHeaderTitle = null;
    target.ivQuoteRelatedDetailHeaderSymbol = null;
    target.ivQuoteRelatedDetailHeaderStockName = null;
  }
}
