/*
 * Connects the views of an account detail layout to the fields of TradeAcctInfoDetailOldFragment
 * through ButterKnife's Unbinder contract. The constructor looks up twenty views inside a given
 * root view, casts each to its expected type and stores it straight into the fragment's fields.
 * unbind later clears those same twenty fields. The binding keeps the fragment as its only state,
 * so the call order is: construct once, then unbind at most once.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeAcctInfoDetailOldFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. The constructor sets it and unbind nulls it, and
   * unbind uses that null to detect a repeated call.
   */
  private TradeAcctInfoDetailOldFragment target;

  /**
   * source must be a root view that contains every id below. It need not be the fragment's own
   * view, since every lookup searches only under source.
   */
  public TradeAcctInfoDetailOldFragment_ViewBinding(TradeAcctInfoDetailOldFragment target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the result to the given class. A missing id
    // or a wrong view type ends in an exception whose message names the quoted field, so the
    // layout and these fields must stay in step.
    target.llAcctInfoDetail = Utils.findRequiredViewAsType(source, R.id.ll_acct_info_detail, "field 'llAcctInfoDetail'", LinearLayout.class);
    target.ivAcctCountry = Utils.findRequiredViewAsType(source, R.id.iv_acct_country, "field 'ivAcctCountry'", ImageView.class);
    target.tvAcctCountryLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_country_label, "field 'tvAcctCountryLabel'", AutoResizeTextView.class);
    target.tvAcctPortfolioLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_portfolio_label, "field 'tvAcctPortfolioLabel'", AutoResizeTextView.class);
    target.tvAcctGainLossLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss_label, "field 'tvAcctGainLossLabel'", AutoResizeTextView.class);
    target.tvAcctPortfolioValue = Utils.findRequiredViewAsType(source, R.id.tv_acct_portfolio_value, "field 'tvAcctPortfolioValue'", AutoResizeTextView.class);
    target.tvAcctGainLoss = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss, "field 'tvAcctGainLoss'", AutoResizeTextView.class);
    target.tvAcctGainLossPct = Utils.findRequiredViewAsType(source, R.id.tv_acct_gain_loss_pct, "field 'tvAcctGainLossPct'", AutoResizeTextView.class);
    target.tvAcctStocksMarketCapLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_stocks_market_cap_label, "field 'tvAcctStocksMarketCapLabel'", AutoResizeTextView.class);
    target.tvAcctBalanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_balance_label, "field 'tvAcctBalanceLabel'", AutoResizeTextView.class);
    target.tvAcctAccountRemainsLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_account_remains_label, "field 'tvAcctAccountRemainsLabel'", AutoResizeTextView.class);
    target.tvAcctStocksMarketCap = Utils.findRequiredViewAsType(source, R.id.tv_acct_stocks_market_cap, "field 'tvAcctStocksMarketCap'", AutoResizeTextView.class);
    target.tvAcctBalance = Utils.findRequiredViewAsType(source, R.id.tv_acct_balance, "field 'tvAcctBalance'", AutoResizeTextView.class);
    target.tvAcctAccountRemains = Utils.findRequiredViewAsType(source, R.id.tv_acct_account_remains, "field 'tvAcctAccountRemains'", AutoResizeTextView.class);
    target.tvAcctFreezeCashLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_freeze_cash_label, "field 'tvAcctFreezeCashLabel'", AutoResizeTextView.class);
    target.tvAcctAvailbleCashLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_availble_cash_label, "field 'tvAcctAvailbleCashLabel'", AutoResizeTextView.class);
    target.tvAcctPurchasingPowerLabel = Utils.findRequiredViewAsType(source, R.id.tv_acct_purchasing_power_label, "field 'tvAcctPurchasingPowerLabel'", AutoResizeTextView.class);
    target.tvAcctFreezeCash = Utils.findRequiredViewAsType(source, R.id.tv_acct_freeze_cash, "field 'tvAcctFreezeCash'", AutoResizeTextView.class);
    target.tvAcctAvailbleCash = Utils.findRequiredViewAsType(source, R.id.tv_acct_availble_cash, "field 'tvAcctAvailbleCash'", AutoResizeTextView.class);
    target.tvAcctPurchasingPower = Utils.findRequiredViewAsType(source, R.id.tv_acct_purchasing_power, "field 'tvAcctPurchasingPower'", AutoResizeTextView.class);
  }

  /**
   * Reverses exactly the assignments made in the constructor, so it is only meaningful after a
   * successful construction.
   */
  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the writes below still reach the
    // fragment after this.target is null.
    TradeAcctInfoDetailOldFragment target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old views. Any read of
    // these fields after unbind gives null until the fragment is bound again.
    target.llAcctInfoDetail = null;
    target.ivAcctCountry = null;
    target.tvAcctCountryLabel = null;
    target.tvAcctPortfolioLabel = null;
    target.tvAcctGainLossLabel = null;
    target.tvAcctPortfolioValue = null;
    target.tvAcctGainLoss = null;
    target.tvAcctGainLossPct = null;
    target.tvAcctStocksMarketCapLabel = null;
    target.tvAcctBalanceLabel = null;
    target.tvAcctAccountRemainsLabel = null;
    target.tvAcctStocksMarketCap = null;
    target.tvAcctBalance = null;
    target.tvAcctAccountRemains = null;
    target.tvAcctFreezeCashLabel = null;
    target.tvAcctAvailbleCashLabel = null;
    target.tvAcctPurchasingPowerLabel = null;
    target.tvAcctFreezeCash = null;
    target.tvAcctAvailbleCash = null;
    target.tvAcctPurchasingPower = null;
  }
}
