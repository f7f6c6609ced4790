/*
 * Connects a fragment to the views of a layout holding a header, change figures, labelled value
 * pairs grouped in row containers, and a block of underlying-stock values. The constructor
 * resolves each resource ID within the given root view, checks the result against the requested
 * class, and stores it on the target's field. `unbind` reverses this by nulling the same fields
 * and its own target reference. The fragment may use these fields only between the two calls, and
 * `unbind` can succeed only once per binding object.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class SnapshotDetailQuoteInnerCBBCBigFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`; its null state is the only guard against unbinding
   * twice.
   */
  private SnapshotDetailQuoteInnerCBBCBigFragment target;

  /**
   * Lookups run in the order written. If an ID is absent from `source`, or resolves to a view of
   * another class, an `IllegalStateException` stops the constructor there. Earlier fields stay
   * set, later ones are untouched, and no binding object is returned.
   */
  public SnapshotDetailQuoteInnerCBBCBigFragment_ViewBinding(SnapshotDetailQuoteInnerCBBCBigFragment target,
      View source) {
    this.target = target;

    // The third argument only describes the field in that exception's message; the lookup itself
    // uses the resource ID alone.
    target.ivStockMarketLabel = Utils.findRequiredViewAsType(source, R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
    target.tvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
    // Fields typed `AutoResizeTextView` need the layout to declare that class or a subclass at
    // this ID. A plain `TextView` would fail the type check here, even though `tvStockSymbol`
    // above accepts one.
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
    target.tvStockSuspension = Utils.findRequiredViewAsType(source, R.id.tv_stock_suspension, "field 'tvStockSuspension'", AutoResizeTextView.class);
    target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
    target.ivAddWatchlistBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
    target.ivAddTagBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
    // Row containers are bound alongside their label and value children, so the fragment can treat
    // a whole row as one view as well as setting its individual texts.
    target.llRow = Utils.findRequiredViewAsType(source, R.id.ll_row, "field 'llRow'", LinearLayout.class);
    target.ivChangeIndicator = Utils.findRequiredViewAsType(source, R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
    target.tvNominalValue = Utils.findRequiredViewAsType(source, R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
    target.tvChangeValue = Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
    // The percentage change is spread over three views, a prefix, the value and a suffix, each
    // bound separately so each can be set on its own.
    target.tvPctchangePrefix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
    target.tvPctchangeValue = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
    target.tvPctchangeSuffix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
    // From here on, most figures come as a label view followed by its value view. Both IDs of each
    // pair are required; neither lookup is optional.
    target.tvAveragePriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_average_price_label, "field 'tvAveragePriceLabel'", TextView.class);
    target.tvAveragePriceValue = Utils.findRequiredViewAsType(source, R.id.tv_average_price_value, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
    target.llRow0 = Utils.findRequiredViewAsType(source, R.id.ll_row_0, "field 'llRow0'", LinearLayout.class);
    target.tvOpenLabel = Utils.findRequiredViewAsType(source, R.id.tv_open_label, "field 'tvOpenLabel'", TextView.class);
    target.tvOpenValue = Utils.findRequiredViewAsType(source, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
    target.tvCloseLabel = Utils.findRequiredViewAsType(source, R.id.tv_close_label, "field 'tvCloseLabel'", TextView.class);
    target.tvCloseValue = Utils.findRequiredViewAsType(source, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
    target.tvVolumeLabel = Utils.findRequiredViewAsType(source, R.id.tv_volume_label, "field 'tvVolumeLabel'", TextView.class);
    target.tvVolumeValue = Utils.findRequiredViewAsType(source, R.id.tv_volume_value, "field 'tvVolumeValue'", AutoResizeTextView.class);
    target.llRow1 = Utils.findRequiredViewAsType(source, R.id.ll_row_1, "field 'llRow1'", LinearLayout.class);
    target.tvHighLabel = Utils.findRequiredViewAsType(source, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
    target.tvHighValue = Utils.findRequiredViewAsType(source, R.id.tv_high_value, "field 'tvHighValue'", AutoResizeTextView.class);
    target.tvLowLabel = Utils.findRequiredViewAsType(source, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
    target.tvLowValue = Utils.findRequiredViewAsType(source, R.id.tv_low_value, "field 'tvLowValue'", AutoResizeTextView.class);
    target.tvTurnoverLabel = Utils.findRequiredViewAsType(source, R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
    target.tvTurnoverValue = Utils.findRequiredViewAsType(source, R.id.tv_turnover_value, "field 'tvTurnoverValue'", AutoResizeTextView.class);
    target.llRow2 = Utils.findRequiredViewAsType(source, R.id.ll_row_2, "field 'llRow2'", LinearLayout.class);
    target.tvOutstandingLabel = Utils.findRequiredViewAsType(source, R.id.tv_outstanding_label, "field 'tvOutstandingLabel'", TextView.class);
    target.tvOutstandingValue = Utils.findRequiredViewAsType(source, R.id.tv_outstanding_value, "field 'tvOutstandingValue'", AutoResizeTextView.class);
    target.tvPremiumLabel = Utils.findRequiredViewAsType(source, R.id.tv_premium_label, "field 'tvPremiumLabel'", TextView.class);
    target.tvPremiumValue = Utils.findRequiredViewAsType(source, R.id.tv_premium_value, "field 'tvPremiumValue'", AutoResizeTextView.class);
    target.tvCallLevelLabel = Utils.findRequiredViewAsType(source, R.id.tv_call_level_label, "field 'tvCallLevelLabel'", TextView.class);
    target.tvCallLevelValue = Utils.findRequiredViewAsType(source, R.id.tv_call_level_value, "field 'tvCallLevelValue'", AutoResizeTextView.class);
    target.llRow3 = Utils.findRequiredViewAsType(source, R.id.ll_row_3, "field 'llRow3'", LinearLayout.class);
    target.tvStrikeLabel = Utils.findRequiredViewAsType(source, R.id.tv_strike_label, "field 'tvStrikeLabel'", TextView.class);
    target.tvStrikeValue = Utils.findRequiredViewAsType(source, R.id.tv_strike_value, "field 'tvStrikeValue'", AutoResizeTextView.class);
    target.llRow4 = Utils.findRequiredViewAsType(source, R.id.ll_row_4, "field 'llRow4'", LinearLayout.class);
    target.tvLotsizeLabel = Utils.findRequiredViewAsType(source, R.id.tv_lotsize_label, "field 'tvLotsizeLabel'", TextView.class);
    target.tvLotsizeValue = Utils.findRequiredViewAsType(source, R.id.tv_lotsize_value, "field 'tvLotsizeValue'", AutoResizeTextView.class);
    target.tvEntitlementLabel = Utils.findRequiredViewAsType(source, R.id.tv_entitlement_label, "field 'tvEntitlementLabel'", TextView.class);
    target.tvEntitlementValue = Utils.findRequiredViewAsType(source, R.id.tv_entitlement_value, "field 'tvEntitlementValue'", AutoResizeTextView.class);
    target.tvMoneynessLabel = Utils.findRequiredViewAsType(source, R.id.tv_moneyness_label, "field 'tvMoneynessLabel'", TextView.class);
    target.tvMoneynessValue = Utils.findRequiredViewAsType(source, R.id.tv_moneyness_value, "field 'tvMoneynessValue'", AutoResizeTextView.class);
    target.tvCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.tv_currency_label, "field 'tvCurrencyLabel'", TextView.class);
    target.tvCurrencyValue = Utils.findRequiredViewAsType(source, R.id.tv_currency_value, "field 'tvCurrencyValue'", AutoResizeTextView.class);
    target.tvLeverageRatioLabel = Utils.findRequiredViewAsType(source, R.id.tv_leverage_ratio_label, "field 'tvLeverageRatioLabel'", TextView.class);
    target.tvLeverageRatioValue = Utils.findRequiredViewAsType(source, R.id.tv_leverage_ratio_value, "field 'tvLeverageRatioValue'", AutoResizeTextView.class);
    target.llRow6 = Utils.findRequiredViewAsType(source, R.id.ll_row_6, "field 'llRow6'", LinearLayout.class);
    target.tvExpiryDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_expiry_date_label, "field 'tvExpiryDateLabel'", TextView.class);
    target.tvExpiryDateValue = Utils.findRequiredViewAsType(source, R.id.tv_expiry_date_value, "field 'tvExpiryDateValue'", AutoResizeTextView.class);
    target.tvLastTradeDayLabel = Utils.findRequiredViewAsType(source, R.id.tv_last_trade_day_label, "field 'tvLastTradeDayLabel'", TextView.class);
    target.tvLastTradeDayValue = Utils.findRequiredViewAsType(source, R.id.tv_last_trade_day_value, "field 'tvLastTradeDayValue'", AutoResizeTextView.class);
    target.llRow7 = Utils.findRequiredViewAsType(source, R.id.ll_row_7, "field 'llRow7'", LinearLayout.class);
    // `source` may be this container itself or any ancestor of it, since the search by ID covers
    // `source` and its descendants.
    target.rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig = Utils.findRequiredViewAsType(source, R.id.rl_fragment_snapshot_detail_quote_inner_cbbc_warrant_big, "field 'rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig'", RelativeLayout.class);
    // All five underlying-stock fields are `AutoResizeTextView`, so each of these IDs must resolve
    // to that class.
    target.tvUnderlyingStockName = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_name, "field 'tvUnderlyingStockName'", AutoResizeTextView.class);
    target.tvUnderlyingStockUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_update_time, "field 'tvUnderlyingStockUpdateTime'", AutoResizeTextView.class);
    target.tvUnderlyingStockPrice = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_price, "field 'tvUnderlyingStockPrice'", AutoResizeTextView.class);
    target.tvUnderlyingStockChange = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_change, "field 'tvUnderlyingStockChange'", AutoResizeTextView.class);
    target.tvUnderlyingStockPctChange = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_pct_change, "field 'tvUnderlyingStockPctChange'", AutoResizeTextView.class);
    // Last lookup; if the constructor gets past it, every field assigned above holds a view of its
    // declared class.
    target.ivExpandIndicator = Utils.findRequiredViewAsType(source, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reading the target into a local before clearing the field keeps access to the fragment for
    // the nulling steps below.
    SnapshotDetailQuoteInnerCBBCBigFragment target = this.target;
    // Calling `unbind` twice on the same binding throws here instead of repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From this point the binding keeps no reference to the fragment.
    this.target = null;

    // Each field assigned in the constructor is set back to null, releasing the fragment's hold on
    // the old views. Any field added to the constructor needs a matching line here, or that view
    // stays referenced after `unbind`.
    target.ivStockMarketLabel = null;
    target.tvStockSymbol = null;
    target.tvStockName = null;
    target.tvStockSuspension = null;
    target.tvLastUpdate = null;
    target.ivAddWatchlistBtn = null;
    target.ivAddTagBtn = null;
    target.llRow = null;
    target.ivChangeIndicator = null;
    target.tvNominalValue = null;
    target.tvChangeValue = null;
    target.tvPctchangePrefix = null;
    target.tvPctchangeValue = null;
    target.tvPctchangeSuffix = null;
    target.tvAveragePriceLabel = null;
    target.tvAveragePriceValue = null;
    target.llRow0 = null;
    target.tvOpenLabel = null;
    target.tvOpenValue = null;
    target.tvCloseLabel = null;
    target.tvCloseValue = null;
    target.tvVolumeLabel = null;
    target.tvVolumeValue = null;
    target.llRow1 = null;
    target.tvHighLabel = null;
    target.tvHighValue = null;
    target.tvLowLabel = null;
    target.tvLowValue = null;
    target.tvTurnoverLabel = null;
    target.tvTurnoverValue = null;
    target.llRow2 = null;
    target.tvOutstandingLabel = null;
    target.tvOutstandingValue = null;
    target.tvPremiumLabel = null;
    target.tvPremiumValue = null;
    target.tvCallLevelLabel = null;
    target.tvCallLevelValue = null;
    target.llRow3 = null;
    target.tvStrikeLabel = null;
    target.tvStrikeValue = null;
    target.llRow4 = null;
    target.tvLotsizeLabel = null;
    target.tvLotsizeValue = null;
    target.tvEntitlementLabel = null;
    target.tvEntitlementValue = null;
    target.tvMoneynessLabel = null;
    target.tvMoneynessValue = null;
    target.tvCurrencyLabel = null;
    target.tvCurrencyValue = null;
    target.tvLeverageRatioLabel = null;
    target.tvLeverageRatioValue = null;
    target.llRow6 = null;
    target.tvExpiryDateLabel = null;
    target.tvExpiryDateValue = null;
    target.tvLastTradeDayLabel = null;
    target.tvLastTradeDayValue = null;
    target.llRow7 = null;
    // After these assignments, fragment code that reads any of these fields gets null and would
    // throw a `NullPointerException` on use, so such code must not run after `unbind`.
    target.rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig = null;
    target.tvUnderlyingStockName = null;
    target.tvUnderlyingStockUpdateTime = null;
    target.tvUnderlyingStockPrice = null;
    target.tvUnderlyingStockChange = null;
    target.tvUnderlyingStockPctChange = null;
    target.ivExpandIndicator = null;
  }
}
