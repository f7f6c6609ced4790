/*
 * Binds the detail-quote fragment's views from an inflated layout and later releases them. The
 * constructor looks up each resource id under the given root view and stores the result directly
 * into the matching field of the fragment. unbind() reverses this by setting every one of those
 * same fields back to null and dropping its own reference to the fragment. Call unbind() at most
 * once per binding instance; the held target acts as the flag for whether bindings are still live.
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

/**
 * Implements ButterKnife's Unbinder so the owner can keep this object and release all view
 * references with one call when its view is torn down.
 */
public class SnapshotDetailQuoteInnerWarrantFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here to detect a repeated call,
   * so nothing else should clear it.
   */
  private SnapshotDetailQuoteInnerWarrantFragment target;

  /**
   * Writes into the fragment's fields directly, so those fields must be accessible from this
   * package. source must be the root of the inflated layout; each lookup searches beneath it.
   */
  public SnapshotDetailQuoteInnerWarrantFragment_ViewBinding(SnapshotDetailQuoteInnerWarrantFragment target,
      View source) {
    // Stored before the lookups. If a lookup throws, the binding object is never returned, so this
    // reference is not used further.
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has another type. The quoted string names the field in that exception's message, so the
    // message tells which binding failed.
    target.ivStockMarketLabel = Utils.findRequiredViewAsType(source, R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
    target.tvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
    // AutoResizeTextView is requested here, and the fragment field is assigned from this call, so
    // the view declared for this id in the layout must be that class or a subclass.
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
    target.tvStockSuspension = Utils.findRequiredViewAsType(source, R.id.tv_stock_suspension, "field 'tvStockSuspension'", AutoResizeTextView.class);
    target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
    target.ivAddWatchlistBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
    target.ivAddTagBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
    // Row containers such as this one are bound as LinearLayout, so the layout's element for each
    // row id must be a LinearLayout or a subclass.
    target.llRow = Utils.findRequiredViewAsType(source, R.id.ll_row, "field 'llRow'", LinearLayout.class);
    target.ivChangeIndicator = Utils.findRequiredViewAsType(source, R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
    target.tvNominalValue = Utils.findRequiredViewAsType(source, R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
    target.tvChangeValue = Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
    // The percentage change uses three separate TextViews, a prefix, the value and a suffix, and
    // each needs its own id in the layout.
    target.tvPctchangePrefix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
    target.tvPctchangeValue = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
    target.tvPctchangeSuffix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
    target.tvAveragePriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_average_price_label, "field 'tvAveragePriceLabel'", TextView.class);
    target.tvAveragePriceValue = Utils.findRequiredViewAsType(source, R.id.tv_average_price_value, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
    target.llRow0 = Utils.findRequiredViewAsType(source, R.id.ll_row0, "field 'llRow0'", LinearLayout.class);
    target.tvOpenLabel = Utils.findRequiredViewAsType(source, R.id.tv_open_label, "field 'tvOpenLabel'", TextView.class);
    target.tvOpenValue = Utils.findRequiredViewAsType(source, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
    target.tvCloseLabel = Utils.findRequiredViewAsType(source, R.id.tv_close_label, "field 'tvCloseLabel'", TextView.class);
    target.tvCloseValue = Utils.findRequiredViewAsType(source, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
    target.tvVolumeLabel = Utils.findRequiredViewAsType(source, R.id.tv_volume_label, "field 'tvVolumeLabel'", TextView.class);
    target.tvVolumeValue = Utils.findRequiredViewAsType(source, R.id.tv_volume_value, "field 'tvVolumeValue'", AutoResizeTextView.class);
    target.llRow1 = Utils.findRequiredViewAsType(source, R.id.ll_row1, "field 'llRow1'", LinearLayout.class);
    target.tvHighLabel = Utils.findRequiredViewAsType(source, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
    target.tvHighValue = Utils.findRequiredViewAsType(source, R.id.tv_high_value, "field 'tvHighValue'", AutoResizeTextView.class);
    target.tvLowLabel = Utils.findRequiredViewAsType(source, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
    target.tvLowValue = Utils.findRequiredViewAsType(source, R.id.tv_low_value, "field 'tvLowValue'", AutoResizeTextView.class);
    target.tvTurnoverLabel = Utils.findRequiredViewAsType(source, R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
    target.tvTurnoverValue = Utils.findRequiredViewAsType(source, R.id.tv_turnover_value, "field 'tvTurnoverValue'", AutoResizeTextView.class);
    target.llRow2 = Utils.findRequiredViewAsType(source, R.id.ll_row2, "field 'llRow2'", LinearLayout.class);
    target.tvOutstandingLabel = Utils.findRequiredViewAsType(source, R.id.tv_outstanding_label, "field 'tvOutstandingLabel'", TextView.class);
    target.tvOutstandingValue = Utils.findRequiredViewAsType(source, R.id.tv_outstanding_value, "field 'tvOutstandingValue'", AutoResizeTextView.class);
    target.tvPremiumLabel = Utils.findRequiredViewAsType(source, R.id.tv_premium_label, "field 'tvPremiumLabel'", TextView.class);
    target.tvPremiumValue = Utils.findRequiredViewAsType(source, R.id.tv_premium_value, "field 'tvPremiumValue'", AutoResizeTextView.class);
    target.tvEffGearingLabel = Utils.findRequiredViewAsType(source, R.id.tv_eff_gearing_label, "field 'tvEffGearingLabel'", TextView.class);
    target.tvEffGearingValue = Utils.findRequiredViewAsType(source, R.id.tv_eff_gearing_value, "field 'tvEffGearingValue'", AutoResizeTextView.class);
    target.llRow3 = Utils.findRequiredViewAsType(source, R.id.ll_row3, "field 'llRow3'", LinearLayout.class);
    // Bound as RelativeLayout. A layout that declares this id with another container type fails
    // here at bind time and not later during use.
    target.rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig = Utils.findRequiredViewAsType(source, R.id.rl_fragment_snapshot_detail_quote_inner_cbbc_warrant_big, "field 'rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig'", RelativeLayout.class);
    // The underlying-stock views from here to the end of the constructor are also required, so the
    // layout must contain all of them for this binding to succeed.
    target.tvUnderlyingStockName = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_name, "field 'tvUnderlyingStockName'", AutoResizeTextView.class);
    target.tvUnderlyingStockUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_update_time, "field 'tvUnderlyingStockUpdateTime'", AutoResizeTextView.class);
    target.tvUnderlyingStockPrice = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_price, "field 'tvUnderlyingStockPrice'", AutoResizeTextView.class);
    target.tvUnderlyingStockChange = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_change, "field 'tvUnderlyingStockChange'", AutoResizeTextView.class);
    target.tvUnderlyingStockPctChange = Utils.findRequiredViewAsType(source, R.id.tv_underlying_stock_pct_change, "field 'tvUnderlyingStockPctChange'", AutoResizeTextView.class);
    // Last lookup. Any view added to the fragment needs both a line here and a matching null
    // assignment in unbind().
    target.ivExpandIndicator = Utils.findRequiredViewAsType(source, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so the fragment's fields can still be cleared after this.target
    // has been set to null.
    SnapshotDetailQuoteInnerWarrantFragment target = this.target;
    // A second unbind() finds target null and throws IllegalStateException, so repeated calls fail
    // loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step fails, this binding no longer holds the fragment.
    this.target = null;

    // Setting each bound field to null stops the fragment from holding views from a layout that
    // has been released. Any use of these fields after this point sees null.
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
    target.tvEffGearingLabel = null;
    target.tvEffGearingValue = null;
    target.llRow3 = null;
    target.rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig = null;
    target.tvUnderlyingStockName = null;
    target.tvUnderlyingStockUpdateTime = null;
    target.tvUnderlyingStockPrice = null;
    target.tvUnderlyingStockChange = null;
    target.tvUnderlyingStockPctChange = null;
    // The fields cleared here are the same ones assigned in the constructor. A field bound above
    // but left out of this list would keep its view reference after unbinding.
    target.ivExpandIndicator = null;
  }
}
