/*
 * Wires nine views of a layout into the fields of a TradeAcctInfoDetailFragment and later releases
 * them. The constructor looks up each view by id under the given root and assigns it to the
 * matching field on the target. unbind clears those fields so the fragment holds no views once its
 * view is gone, and it may be called only once per binding.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeAcctInfoDetailFragment_ViewBinding implements Unbinder {
  private TradeAcctInfoDetailFragment target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing from source or the
   * view has a different type, so the layout must contain all nine ids.
   */
  public TradeAcctInfoDetailFragment_ViewBinding(TradeAcctInfoDetailFragment target, View source) {
    this.target = target;

    target.ivAcctCountry = Utils.findRequiredViewAsType(source, R.id.iv_acct_country, "field 'ivAcctCountry'", ImageView.class);
    target.tvAcctCountryLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_country_label, "field 'tvAcctCountryLabel'", AutoResizeTextView.class);
    target.tvAcctGainLossLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss_label, "field 'tvAcctGainLossLabel'", AutoResizeTextView.class);
    target.tvAcctPortfolioValue = Utils.findRequiredViewAsType(source, R.id.tv_acct_portfolio_value, "field 'tvAcctPortfolioValue'", AutoResizeTextView.class);
    target.tvAcctGainLoss = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss, "field 'tvAcctGainLoss'", AutoResizeTextView.class);
    target.tvAcctGainLossPct = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss_pct, "field 'tvAcctGainLossPct'", AutoResizeTextView.class);
    target.llAcctInfoDetail = Utils.findRequiredViewAsType(source, R.id.ll_acct_info_detail, "field 'llAcctInfoDetail'", LinearLayout.class);
    target.llAcctInfoDetailGroup = Utils.findRequiredViewAsType(source, R.id.ll_acct_info_detail_group, "field 'llAcctInfoDetailGroup'", LinearLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields are nulled, so a second unbind call meets a null
    // target and throws instead of clearing twice.
    TradeAcctInfoDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAcctCountry = null;
    target.tvAcctCountryLabel = null;
    target.tvAcctGainLossLabel = null;
    target.tvAcctPortfolioValue = null;
    target.tvAcctGainLoss = null;
    target.tvAcctGainLossPct = null;
    target.llAcctInfoDetail = null;
    target.llAcctInfoDetailGroup = null;
    target.ivArrow = null;
  }
}
