/*
 * Wires a quote-detail fragment to the views of an inflated layout, then later detaches them. The
 * constructor receives the fragment and a root view, looks up each required view by resource id
 * inside that root, and assigns the result straight into a matching field of the fragment. The
 * same object keeps a single reference to the fragment, which is the only state shared between its
 * two methods. unbind must come after construction and may run only once: it drops that reference
 * and sets every bound field back to null. Both methods cover the same fields, grouped into a
 * header, a price line, labelled rows, and an underlying-stock block.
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
 * Implements the Butter Knife Unbinder contract, so a caller can keep only the Unbinder handle and
 * release every binding with one unbind call, without knowing which fields exist.
 */
public class SnapshotDetailQuoteInnerWarrantBigFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from the end of construction until unbind runs, and null after that; unbind uses
     * this null state to detect a second call, so nothing else should reset it.
     */
    private SnapshotDetailQuoteInnerWarrantBigFragment targetFragment;

    /**
     * The view argument must be the root of a hierarchy that contains every id below. Each lookup
     * searches only inside it, and one missing id or a view of the wrong class stops construction
     * with an exception. The fields already assigned at that point stay set on the fragment, and
     * no binding object is returned that could clear them.
     */
    public SnapshotDetailQuoteInnerWarrantBigFragment_ViewBinding(SnapshotDetailQuoteInnerWarrantBigFragment snapshotDetailQuoteInnerWarrantBigFragment, View view) {
        // The target is stored before any lookup, but it is only useful to unbind once the
        // constructor has returned normally and the caller holds this object.
        this.targetFragment = snapshotDetailQuoteInnerWarrantBigFragment;
        // Each lookup takes the id, a quoted field description used only in the error message when
        // the view is absent or has the wrong type, and the class the found view is cast to before
        // assignment.
        snapshotDetailQuoteInnerWarrantBigFragment.ivStockMarketLabel = Utils.findRequiredViewAsType(view, R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvStockSymbol = Utils.findRequiredViewAsType(view, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
        // Value-style fields such as this one are cast to AutoResizeTextView, while most label
        // fields use a plain TextView. If a layout element changes type, the class argument here
        // and the field's declared type must change with it.
        snapshotDetailQuoteInnerWarrantBigFragment.tvStockName = Utils.findRequiredViewAsType(view, R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvStockSuspension = Utils.findRequiredViewAsType(view, R.id.tv_stock_suspension, "field 'tvStockSuspension'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLastUpdate = Utils.findRequiredViewAsType(view, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.ivAddWatchlistBtn = Utils.findRequiredViewAsType(view, R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.ivAddTagBtn = Utils.findRequiredViewAsType(view, R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
        // The LinearLayout fields are the row containers that group the label and value pairs that
        // follow them, so the fragment can reach a whole row through one reference rather than
        // through its children.
        snapshotDetailQuoteInnerWarrantBigFragment.llRow = Utils.findRequiredViewAsType(view, R.id.ll_row, "field 'llRow'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.ivChangeIndicator = Utils.findRequiredViewAsType(view, R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvNominalValue = Utils.findRequiredViewAsType(view, R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvChangeValue = Utils.findRequiredViewAsType(view, R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
        // The percentage change is spread over three views (prefix, value, suffix) instead of one
        // formatted string, so each of the three ids must exist in the layout on its own.
        snapshotDetailQuoteInnerWarrantBigFragment.tvPctchangePrefix = Utils.findRequiredViewAsType(view, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvPctchangeValue = Utils.findRequiredViewAsType(view, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvPctchangeSuffix = Utils.findRequiredViewAsType(view, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
        // From here the fields come mostly in label and value pairs, each pair bound back to back,
        // with a row container bound before or after its group. The id naming follows the same
        // label and value pattern.
        snapshotDetailQuoteInnerWarrantBigFragment.tvAveragePriceLabel = Utils.findRequiredViewAsType(view, R.id.tv_average_price_label, "field 'tvAveragePriceLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvAveragePriceValue = Utils.findRequiredViewAsType(view, R.id.tv_average_price_value, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.llRow0 = Utils.findRequiredViewAsType(view, R.id.ll_row0, "field 'llRow0'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvOpenLabel = Utils.findRequiredViewAsType(view, R.id.tv_open_label, "field 'tvOpenLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvOpenValue = Utils.findRequiredViewAsType(view, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvCloseLabel = Utils.findRequiredViewAsType(view, R.id.tv_close_label, "field 'tvCloseLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvCloseValue = Utils.findRequiredViewAsType(view, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvVolumeLabel = Utils.findRequiredViewAsType(view, R.id.tv_volume_label, "field 'tvVolumeLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvVolumeValue = Utils.findRequiredViewAsType(view, R.id.tv_volume_value, "field 'tvVolumeValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.llRow1 = Utils.findRequiredViewAsType(view, R.id.ll_row1, "field 'llRow1'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvHighLabel = Utils.findRequiredViewAsType(view, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvHighValue = Utils.findRequiredViewAsType(view, R.id.tv_high_value, "field 'tvHighValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLowLabel = Utils.findRequiredViewAsType(view, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLowValue = Utils.findRequiredViewAsType(view, R.id.tv_low_value, "field 'tvLowValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvTurnoverLabel = Utils.findRequiredViewAsType(view, R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvTurnoverValue = Utils.findRequiredViewAsType(view, R.id.tv_turnover_value, "field 'tvTurnoverValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.llRow2 = Utils.findRequiredViewAsType(view, R.id.ll_row2, "field 'llRow2'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvOutstandingLabel = Utils.findRequiredViewAsType(view, R.id.tv_outstanding_label, "field 'tvOutstandingLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvOutstandingValue = Utils.findRequiredViewAsType(view, R.id.tv_outstanding_value, "field 'tvOutstandingValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvPremiumLabel = Utils.findRequiredViewAsType(view, R.id.tv_premium_label, "field 'tvPremiumLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvPremiumValue = Utils.findRequiredViewAsType(view, R.id.tv_premium_value, "field 'tvPremiumValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvEffGearingLabel = Utils.findRequiredViewAsType(view, R.id.tv_eff_gearing_label, "field 'tvEffGearingLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvEffGearingValue = Utils.findRequiredViewAsType(view, R.id.tv_eff_gearing_value, "field 'tvEffGearingValue'", AutoResizeTextView.class);
        // The row containers are numbered llRow0 to llRow5 and then llRow7; the field names and
        // ids are used exactly as they stand, and llRow7 is bound after the four pairs that
        // precede it.
        snapshotDetailQuoteInnerWarrantBigFragment.llRow3 = Utils.findRequiredViewAsType(view, R.id.ll_row3, "field 'llRow3'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvDeltaLabel = Utils.findRequiredViewAsType(view, R.id.tv_delta_label, "field 'tvDeltaLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvDeltaValue = Utils.findRequiredViewAsType(view, R.id.tv_delta_value, "field 'tvDeltaValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvImpVolLabel = Utils.findRequiredViewAsType(view, R.id.tv_imp_vol_label, "field 'tvImpVolLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvImpVolValue = Utils.findRequiredViewAsType(view, R.id.tv_imp_vol_value, "field 'tvImpVolValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.llRow4 = Utils.findRequiredViewAsType(view, R.id.ll_row4, "field 'llRow4'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvStrikeLabel = Utils.findRequiredViewAsType(view, R.id.tv_strike_label, "field 'tvStrikeLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvStrikeValue = Utils.findRequiredViewAsType(view, R.id.tv_strike_value, "field 'tvStrikeValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLotsizeLabel = Utils.findRequiredViewAsType(view, R.id.tv_lotsize_label, "field 'tvLotsizeLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLotsizeValue = Utils.findRequiredViewAsType(view, R.id.tv_lotsize_value, "field 'tvLotsizeValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvEntitlementLabel = Utils.findRequiredViewAsType(view, R.id.tv_entitlement_label, "field 'tvEntitlementLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvEntitlementValue = Utils.findRequiredViewAsType(view, R.id.tv_entitlement_value, "field 'tvEntitlementValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.llRow5 = Utils.findRequiredViewAsType(view, R.id.ll_row5, "field 'llRow5'", LinearLayout.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvCurrencyLabel = Utils.findRequiredViewAsType(view, R.id.tv_currency_label, "field 'tvCurrencyLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvCurrencyValue = Utils.findRequiredViewAsType(view, R.id.tv_currency_value, "field 'tvCurrencyValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLeverageRatioLabel = Utils.findRequiredViewAsType(view, R.id.tv_leverage_ratio_label, "field 'tvLeverageRatioLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLeverageRatioValue = Utils.findRequiredViewAsType(view, R.id.tv_leverage_ratio_value, "field 'tvLeverageRatioValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvExpiryDateLabel = Utils.findRequiredViewAsType(view, R.id.tv_expiry_date_label, "field 'tvExpiryDateLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvExpiryDateValue = Utils.findRequiredViewAsType(view, R.id.tv_expiry_date_value, "field 'tvExpiryDateValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLastTradeDayLabel = Utils.findRequiredViewAsType(view, R.id.tv_last_trade_day_label, "field 'tvLastTradeDayLabel'", TextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvLastTradeDayValue = Utils.findRequiredViewAsType(view, R.id.tv_last_trade_day_value, "field 'tvLastTradeDayValue'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.llRow7 = Utils.findRequiredViewAsType(view, R.id.ll_row7, "field 'llRow7'", LinearLayout.class);
        // The outer RelativeLayout is bound through an id whose name mentions cbbc, although this
        // binding class serves the warrant fragment. The id must still be present in whatever
        // layout the root view comes from, or construction fails here.
        snapshotDetailQuoteInnerWarrantBigFragment.rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig = Utils.findRequiredViewAsType(view, R.id.rl_fragment_snapshot_detail_quote_inner_cbbc_warrant_big, "field 'rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig'", RelativeLayout.class);
        // The underlying-stock group binds five AutoResizeTextView fields for name, update time,
        // price, change and percentage change, with no separate label views for them.
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockName = Utils.findRequiredViewAsType(view, R.id.tv_underlying_stock_name, "field 'tvUnderlyingStockName'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockUpdateTime = Utils.findRequiredViewAsType(view, R.id.tv_underlying_stock_update_time, "field 'tvUnderlyingStockUpdateTime'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockPrice = Utils.findRequiredViewAsType(view, R.id.tv_underlying_stock_price, "field 'tvUnderlyingStockPrice'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockChange = Utils.findRequiredViewAsType(view, R.id.tv_underlying_stock_change, "field 'tvUnderlyingStockChange'", AutoResizeTextView.class);
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockPctChange = Utils.findRequiredViewAsType(view, R.id.tv_underlying_stock_pct_change, "field 'tvUnderlyingStockPctChange'", AutoResizeTextView.class);
        // This expand indicator is the last lookup. A view added to this binding needs a matching
        // lookup here and a matching null assignment at the end of unbind, so both methods keep
        // covering the same fields.
        snapshotDetailQuoteInnerWarrantBigFragment.ivExpandIndicator = Utils.findRequiredViewAsType(view, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
    }

    /**
     * Releases every reference that the constructor assigned. The method is not idempotent: the
     * first call clears everything, and any later call throws instead of silently doing nothing.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        // The target is copied to a local variable so the field can be cleared first while the
        // fragment stays reachable for the null assignments that follow.
        SnapshotDetailQuoteInnerWarrantBigFragment snapshotDetailQuoteInnerWarrantBigFragment = this.targetFragment;
        // A null target means unbind has already run, because the field is set in the constructor
        // and cleared only below. For example, a fragment that calls unbind from two lifecycle
        // callbacks fails on the second call with this IllegalStateException.
        if (snapshotDetailQuoteInnerWarrantBigFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the field resets means that any repeated call is caught by
        // the check above, and this object no longer keeps the fragment reachable.
        this.targetFragment = null;
        // Each null assignment drops the fragment's hold on one view, so the views can be garbage
        // collected once nothing else refers to them. After this point, fragment code that still
        // uses these fields will see null and must check for it.
        snapshotDetailQuoteInnerWarrantBigFragment.ivStockMarketLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvStockSymbol = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvStockName = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvStockSuspension = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLastUpdate = null;
        snapshotDetailQuoteInnerWarrantBigFragment.ivAddWatchlistBtn = null;
        snapshotDetailQuoteInnerWarrantBigFragment.ivAddTagBtn = null;
        snapshotDetailQuoteInnerWarrantBigFragment.llRow = null;
        snapshotDetailQuoteInnerWarrantBigFragment.ivChangeIndicator = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvNominalValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvChangeValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvPctchangePrefix = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvPctchangeValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvPctchangeSuffix = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvAveragePriceLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvAveragePriceValue = null;
        // The reset order mirrors the binding order in the constructor. The order does not affect
        // the result, but keeping it the same makes it easy to compare the two lists field by
        // field when adding or removing a view.
        snapshotDetailQuoteInnerWarrantBigFragment.llRow0 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvOpenLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvOpenValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvCloseLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvCloseValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvVolumeLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvVolumeValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.llRow1 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvHighLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvHighValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLowLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLowValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvTurnoverLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvTurnoverValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.llRow2 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvOutstandingLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvOutstandingValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvPremiumLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvPremiumValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvEffGearingLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvEffGearingValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.llRow3 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvDeltaLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvDeltaValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvImpVolLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvImpVolValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.llRow4 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvStrikeLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvStrikeValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLotsizeLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLotsizeValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvEntitlementLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvEntitlementValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.llRow5 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvCurrencyLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvCurrencyValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLeverageRatioLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLeverageRatioValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvExpiryDateLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvExpiryDateValue = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLastTradeDayLabel = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvLastTradeDayValue = null;
        // This field is nulled here just as it is bound in the constructor, so no container
        // reference outlives unbind.
        snapshotDetailQuoteInnerWarrantBigFragment.llRow7 = null;
        snapshotDetailQuoteInnerWarrantBigFragment.rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockName = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockUpdateTime = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockPrice = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockChange = null;
        snapshotDetailQuoteInnerWarrantBigFragment.tvUnderlyingStockPctChange = null;
        // This is the last reset and it matches the last lookup in the constructor. Any field that
        // is bound above but left out here would keep its view reachable after unbind.
        snapshotDetailQuoteInnerWarrantBigFragment.ivExpandIndicator = null;
    }
}
