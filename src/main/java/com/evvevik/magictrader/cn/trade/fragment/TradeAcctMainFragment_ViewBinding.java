/*
 * Looks up the fragment's seven bound views in its inflated layout and writes them into its
 * fields, and clears those fields again on unbind.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeAcctMainFragment_ViewBinding implements Unbinder {
  private TradeAcctMainFragment target;

  /**
   * Each lookup fails if the view id is missing from the layout or the view has another type, so
   * the layout and the field types must match.
   */
  public TradeAcctMainFragment_ViewBinding(TradeAcctMainFragment target, View source) {
    this.target = target;

    target.llAcctMain = Utils.findRequiredViewAsType(source, R.id.ll_acct_main, "field 'llAcctMain'", LinearLayout.class);
    target.ivAcctCountry = Utils.findRequiredViewAsType(source, R.id.iv_acct_country, "field 'ivAcctCountry'", ImageView.class);
    target.tvAcctCountryLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_country_label, "field 'tvAcctCountryLabel'", AutoResizeTextView.class);
    target.tvAcctGainLossLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss_label, "field 'tvAcctGainLossLabel'", AutoResizeTextView.class);
    target.tvAcctPortfolioValue = Utils.findRequiredViewAsType(source, R.id.tv_acct_portfolio_value, "field 'tvAcctPortfolioValue'", AutoResizeTextView.class);
    target.tvAcctGainLoss = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss, "field 'tvAcctGainLoss'", AutoResizeTextView.class);
    target.tvAcctGainLossPct = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss_pct, "field 'tvAcctGainLossPct'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    TradeAcctMainFragment target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on these fields are null, so any code that runs later on the fragment finds no
    // views.
    target.llAcctMain = null;
    target.ivAcctCountry = null;
    target.tvAcctCountryLabel = null;
    target.tvAcctGainLossLabel = null;
    target.tvAcctPortfolioValue = null;
    target.tvAcctGainLoss = null;
    target.tvAcctGainLossPct = null;
  }
}
