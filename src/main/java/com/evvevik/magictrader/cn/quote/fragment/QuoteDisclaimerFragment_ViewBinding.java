/*
 * Connects each bound field of QuoteDisclaimerFragment to its view in the inflated layout, and
 * clears them again on unbind. The constructor looks up each id in the source view and casts it to
 * the field type; a missing id or a wrong type fails at that point, so every layout the fragment
 * inflates needs all nine views. unbind may run only once per binding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class QuoteDisclaimerFragment_ViewBinding implements Unbinder {
  /**
   * Stays set from construction until unbind, and marks whether the bindings are still live.
   */
  private QuoteDisclaimerFragment target;

  public QuoteDisclaimerFragment_ViewBinding(QuoteDisclaimerFragment target, View source) {
    this.target = target;

    // Each lookup is required, so the fragment never gets a null view from a successful bind.
    target.tvQuoteDisclaimerLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerLabel, "field 'tvQuoteDisclaimerLabel'", AutoResizeTextView.class);
    target.tvQuoteDisclaimerCountsLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerCountsLabel, "field 'tvQuoteDisclaimerCountsLabel'", AutoResizeTextView.class);
    target.tvQuoteDisclaimerCounts = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerCounts, "field 'tvQuoteDisclaimerCounts'", AutoResizeTextView.class);
    target.tvQuoteDisclaimerUpdateLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerUpdateLabel, "field 'tvQuoteDisclaimerUpdateLabel'", AutoResizeTextView.class);
    target.tvQuoteDisclaimerUpdateValue = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerUpdateValue, "field 'tvQuoteDisclaimerUpdateValue'", AutoResizeTextView.class);
    target.llQuoteDisclaimerUnderlyingDelay = Utils.findRequiredViewAsType(source, R.id.llQuoteDisclaimerUnderlyingDelay, "field 'llQuoteDisclaimerUnderlyingDelay'", LinearLayout.class);
    target.llQuoteDisclaimerSecondRow = Utils.findRequiredViewAsType(source, R.id.llQuoteDisclaimerSecondRow, "field 'llQuoteDisclaimerSecondRow'", LinearLayout.class);
    target.llQuoteDisclaimerFundamental = Utils.findRequiredViewAsType(source, R.id.llQuoteDisclaimerFundamental, "field 'llQuoteDisclaimerFundamental'", LinearLayout.class);
    target.tvQuoteDisclaimerFundamentalLastUpdateValue = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerFundamentalLastUpdateValue, "field 'tvQuoteDisclaimerFundamentalLastUpdateValue'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    QuoteDisclaimerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.tvQuoteDisclaimerLabel = null;
    target.tvQuoteDisclaimerCountsLabel = null;
    target.tvQuoteDisclaimerCounts = null;
    target.tvQuoteDisclaimerUpdateLabel = null;
    target.tvQuoteDisclaimerUpdateValue = null;
    target.llQuoteDisclaimerUnderlyingDelay = null;
    target.llQuoteDisclaimerSecondRow = null;
    target.llQuoteDisclaimerFundamental = null;
    target.tvQuoteDisclaimerFundamentalLastUpdateValue = null;
  }
}
