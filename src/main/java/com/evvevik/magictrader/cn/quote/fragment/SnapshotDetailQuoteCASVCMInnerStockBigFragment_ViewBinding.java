/*
 * Connects a snapshot quote fragment's view fields to the views of its inflated layout, and later
 * disconnects them. The constructor looks up each view by resource id inside the given root view
 * and stores it directly in a field of the target fragment. unbind then sets each of those fields
 * back to null and drops the fragment reference. The two calls must happen in that order, and
 * unbind works only once per binding, because the stored target reference is the only state and
 * the first unbind clears it.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.TriggerSelectionSpinner;

/**
 * Implements the library's Unbinder interface, so the fragment can keep this object from
 * construction and call unbind when its views go away. This class writes the fragment's fields
 * directly from another class in the same package, so none of those fields may be private.
 */
public class SnapshotDetailQuoteCASVCMInnerStockBigFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled and later cleared. It is non-null between construction and
     * the first unbind and null afterwards, which is how unbind detects a repeated call.
     */
    private SnapshotDetailQuoteCASVCMInnerStockBigFragment target;

    /**
     * source must be the root of an already inflated layout that contains every id used below. The
     * lookups run one after another, so the first missing or mistyped view throws an
     * IllegalStateException from the library. When that happens, the fields bound before it stay
     * assigned and the ones after it are never set. target is stored before any lookup, so it is
     * set even if a lookup fails.
     */
    public SnapshotDetailQuoteCASVCMInnerStockBigFragment_ViewBinding(SnapshotDetailQuoteCASVCMInnerStockBigFragment target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call searches source for the id and fails if nothing is
        // found, then checks the view against the given class. The quoted "field ..." text only
        // appears in the error message, so a failure names the field that could not be bound.
        target.ivStockMarketLabel = Utils.findRequiredViewAsType(source, R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
        target.tvStockSymbol = Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
        // Views requested as AutoResizeTextView must be declared with that class in the layout. A
        // plain TextView at this id fails the type check.
        target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
        target.tvStockSuspension = Utils.findRequiredViewAsType(source, R.id.tv_stock_suspension, "field 'tvStockSuspension'", AutoResizeTextView.class);
        target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
        // No listener is registered for the indicator or the two button images here. These lookups
        // only assign references to them.
        target.ivCasVcmIndicator = Utils.findRequiredViewAsType(source, R.id.iv_cas_vcm_indicator, "field 'ivCasVcmIndicator'", ImageView.class);
        target.ivAddWatchlistBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
        target.ivAddTagBtn = Utils.findRequiredViewAsType(source, R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
        // The percent change is spread over three TextViews (prefix, value and suffix), so each
        // piece can be set on its own, beside the nominal and change values.
        target.llRow = Utils.findRequiredViewAsType(source, R.id.ll_row, "field 'llRow'", LinearLayout.class);
        target.ivChangeIndicator = Utils.findRequiredViewAsType(source, R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
        target.tvNominalValue = Utils.findRequiredViewAsType(source, R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
        target.tvChangeValue = Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
        target.tvPctchangePrefix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
        target.tvPctchangeValue = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
        target.tvPctchangeSuffix = Utils.findRequiredViewAsType(source, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
        target.tvAveragePriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_average_price_label, "field 'tvAveragePriceLabel'", TextView.class);
        target.tvAveragePriceValue = Utils.findRequiredViewAsType(source, R.id.tv_average_price_value, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
        // Each lookup searches the whole of source independently, so the order of these statements
        // has no effect on which view is found. The order only decides which failure is reported
        // first when several ids are absent.
        target.llRow0 = Utils.findRequiredViewAsType(source, R.id.ll_row_0, "field 'llRow0'", LinearLayout.class);
        target.tvHighLabel = Utils.findRequiredViewAsType(source, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
        target.tvHighValue = Utils.findRequiredViewAsType(source, R.id.tv_high_value, "field 'tvHighValue'", AutoResizeTextView.class);
        target.tvLowLabel = Utils.findRequiredViewAsType(source, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
        target.tvLowValue = Utils.findRequiredViewAsType(source, R.id.tv_low_value, "field 'tvLowValue'", AutoResizeTextView.class);
        target.tvVolumeLabel = Utils.findRequiredViewAsType(source, R.id.tv_volume_label, "field 'tvVolumeLabel'", TextView.class);
        target.tvVolumeValue = Utils.findRequiredViewAsType(source, R.id.tv_volume_value, "field 'tvVolumeValue'", AutoResizeTextView.class);
        target.llRow1 = Utils.findRequiredViewAsType(source, R.id.ll_row_1, "field 'llRow1'", LinearLayout.class);
        target.tvCloseLabel = Utils.findRequiredViewAsType(source, R.id.tv_close_label, "field 'tvCloseLabel'", TextView.class);
        target.tvCloseValue = Utils.findRequiredViewAsType(source, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
        target.tvOpenLabel = Utils.findRequiredViewAsType(source, R.id.tv_open_label, "field 'tvOpenLabel'", TextView.class);
        target.tvOpenValue = Utils.findRequiredViewAsType(source, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
        target.tvTurnoverLabel = Utils.findRequiredViewAsType(source, R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
        target.tvTurnoverValue = Utils.findRequiredViewAsType(source, R.id.tv_turnover_value, "field 'tvTurnoverValue'", AutoResizeTextView.class);
        target.llRow2 = Utils.findRequiredViewAsType(source, R.id.ll_row_2, "field 'llRow2'", LinearLayout.class);
        target.tvMktCapLabel = Utils.findRequiredViewAsType(source, R.id.tv_mkt_cap_label, "field 'tvMktCapLabel'", TextView.class);
        target.tvMktCapValue = Utils.findRequiredViewAsType(source, R.id.tv_mkt_cap_value, "field 'tvMktCapValue'", AutoResizeTextView.class);
        target.tvPeLabel = Utils.findRequiredViewAsType(source, R.id.tv_pe_label, "field 'tvPeLabel'", TextView.class);
        target.tvPeValue = Utils.findRequiredViewAsType(source, R.id.tv_pe_value, "field 'tvPeValue'", AutoResizeTextView.class);
        target.llRow3 = Utils.findRequiredViewAsType(source, R.id.ll_row_3, "field 'llRow3'", LinearLayout.class);
        target.tvLotsizeLabel = Utils.findRequiredViewAsType(source, R.id.tv_lotsize_label, "field 'tvLotsizeLabel'", TextView.class);
        target.tvLotsizeValue = Utils.findRequiredViewAsType(source, R.id.tv_lotsize_value, "field 'tvLotsizeValue'", AutoResizeTextView.class);
        target.tvCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.tv_currency_label, "field 'tvCurrencyLabel'", TextView.class);
        target.tvCurrencyValue = Utils.findRequiredViewAsType(source, R.id.tv_currency_value, "field 'tvCurrencyValue'", AutoResizeTextView.class);
        target.llRow5 = Utils.findRequiredViewAsType(source, R.id.ll_row_5, "field 'llRow5'", LinearLayout.class);
        // The divider is fetched with findRequiredView, which does no type check. Any View
        // subclass at this id is accepted, and the field receives it as a plain View.
        target.vHorizontalDivider = Utils.findRequiredView(source, R.id.v_horizontal_divider, "field 'vHorizontalDivider'");
        target.tv52wkhighLabel = Utils.findRequiredViewAsType(source, R.id.tv_52wkhigh_label, "field 'tv52wkhighLabel'", TextView.class);
        target.tv52wkhighValue = Utils.findRequiredViewAsType(source, R.id.tv_52wkhigh_value, "field 'tv52wkhighValue'", AutoResizeTextView.class);
        target.llRow6 = Utils.findRequiredViewAsType(source, R.id.ll_row_6, "field 'llRow6'", LinearLayout.class);
        target.tv52wklowLabel = Utils.findRequiredViewAsType(source, R.id.tv_52wklow_label, "field 'tv52wklowLabel'", TextView.class);
        target.tv52wklowValue = Utils.findRequiredViewAsType(source, R.id.tv_52wklow_value, "field 'tv52wklowValue'", AutoResizeTextView.class);
        // Two sets of CAS and VCM titles are bound: one named for a combined header and one for
        // single headers. Every one of these ids is required, so the layout must contain both sets
        // whichever one is meant to be displayed.
        target.tvCasTitle = Utils.findRequiredViewAsType(source, R.id.tv_cas_title, "field 'tvCasTitle'", TextView.class);
        target.llCasTitle = Utils.findRequiredViewAsType(source, R.id.ll_cas_title, "field 'llCasTitle'", LinearLayout.class);
        // Both VCM titles are TriggerSelectionSpinner instances rather than TextViews, so the
        // layout must declare that exact class at spn_vcm_title and spn_vcm_single_title.
        target.spnVcmTitle = Utils.findRequiredViewAsType(source, R.id.spn_vcm_title, "field 'spnVcmTitle'", TriggerSelectionSpinner.class);
        target.llVcmTitle = Utils.findRequiredViewAsType(source, R.id.ll_vcm_title, "field 'llVcmTitle'", LinearLayout.class);
        target.llCasVcmHeader = Utils.findRequiredViewAsType(source, R.id.ll_cas_vcm_header, "field 'llCasVcmHeader'", LinearLayout.class);
        target.tvCasSingleTitle = Utils.findRequiredViewAsType(source, R.id.tv_cas_single_title, "field 'tvCasSingleTitle'", TextView.class);
        target.llCasSingleHeader = Utils.findRequiredViewAsType(source, R.id.ll_cas_single_header, "field 'llCasSingleHeader'", LinearLayout.class);
        target.spnVcmSingleTitle = Utils.findRequiredViewAsType(source, R.id.spn_vcm_single_title, "field 'spnVcmSingleTitle'", TriggerSelectionSpinner.class);
        target.llVcmSingleHeader = Utils.findRequiredViewAsType(source, R.id.ll_vcm_single_header, "field 'llVcmSingleHeader'", LinearLayout.class);
        // The CAS block binds the reference, upper and lower price label/value pairs followed by
        // llCasRow0. Next come the IEP, order imbalance quantity and direction pairs with
        // llCasRow1, then the IEV value with llCasRow2, and finally the block's frame.
        target.tvCasRefPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_cas_ref_price_label, "field 'tvCasRefPriceLabel'", TextView.class);
        target.tvCasRefPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_ref_price_value, "field 'tvCasRefPriceValue'", AutoResizeTextView.class);
        target.tvCasUpperPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_cas_upper_price_label, "field 'tvCasUpperPriceLabel'", TextView.class);
        target.tvCasUpperPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_upper_price_value, "field 'tvCasUpperPriceValue'", AutoResizeTextView.class);
        target.tvCasLowerPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_cas_lower_price_label, "field 'tvCasLowerPriceLabel'", TextView.class);
        target.tvCasLowerPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_lower_price_value, "field 'tvCasLowerPriceValue'", AutoResizeTextView.class);
        target.llCasRow0 = Utils.findRequiredViewAsType(source, R.id.ll_cas_row_0, "field 'llCasRow0'", LinearLayout.class);
        // A single label id, tv_cas_iev_iep_label, is bound here, while its value fields are
        // split: tvCasIepValue is bound here and tvCasIevValue a few lines below, next to
        // llCasRow2.
        target.tvCasIevIepLabel = Utils.findRequiredViewAsType(source, R.id.tv_cas_iev_iep_label, "field 'tvCasIevIepLabel'", TextView.class);
        target.tvCasIepValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_iep_value, "field 'tvCasIepValue'", AutoResizeTextView.class);
        target.tvCasOrderImbalanceQtyLabel = Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_qty_label, "field 'tvCasOrderImbalanceQtyLabel'", TextView.class);
        target.tvCasOrderImbalanceQtyValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_qty_value, "field 'tvCasOrderImbalanceQtyValue'", AutoResizeTextView.class);
        target.tvCasOrderImbalanceDirLabel = Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_dir_label, "field 'tvCasOrderImbalanceDirLabel'", TextView.class);
        // The imbalance direction value is requested as a plain TextView, unlike most CAS values,
        // so the layout does not need the resizing class at this id.
        target.tvCasOrderImbalanceDirValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_dir_value, "field 'tvCasOrderImbalanceDirValue'", TextView.class);
        target.llCasRow1 = Utils.findRequiredViewAsType(source, R.id.ll_cas_row_1, "field 'llCasRow1'", LinearLayout.class);
        target.tvCasIevValue = Utils.findRequiredViewAsType(source, R.id.tv_cas_iev_value, "field 'tvCasIevValue'", AutoResizeTextView.class);
        target.llCasRow2 = Utils.findRequiredViewAsType(source, R.id.ll_cas_row_2, "field 'llCasRow2'", LinearLayout.class);
        target.llCasDetailQuoteFrame = Utils.findRequiredViewAsType(source, R.id.ll_cas_detail_quote_frame, "field 'llCasDetailQuoteFrame'", LinearLayout.class);
        // The first VCM block binds the reference price and cool-down pairs with llVcmRow0, then
        // the upper, lower and last cool-down pairs with llVcmRow1. llVcmDetailQuoteFrame closes
        // the block.
        target.tvVcmRefPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_ref_price_label, "field 'tvVcmRefPriceLabel'", TextView.class);
        target.tvVcmRefPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_ref_price_value, "field 'tvVcmRefPriceValue'", AutoResizeTextView.class);
        target.tvVcmCoolDownLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_cool_down_label, "field 'tvVcmCoolDownLabel'", TextView.class);
        // In both VCM blocks the cool-down value is requested as a plain TextView, while the price
        // and last cool-down values are requested as AutoResizeTextView.
        target.tvVcmCoolDownValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_cool_down_value, "field 'tvVcmCoolDownValue'", TextView.class);
        target.llVcmRow0 = Utils.findRequiredViewAsType(source, R.id.ll_vcm_row_0, "field 'llVcmRow0'", LinearLayout.class);
        target.tvVcmUpperPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_upper_price_label, "field 'tvVcmUpperPriceLabel'", TextView.class);
        target.tvVcmUpperPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_upper_price_value, "field 'tvVcmUpperPriceValue'", AutoResizeTextView.class);
        target.tvVcmLowerPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_lower_price_label, "field 'tvVcmLowerPriceLabel'", TextView.class);
        target.tvVcmLowerPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_lower_price_value, "field 'tvVcmLowerPriceValue'", AutoResizeTextView.class);
        target.tvVcmLastCoolDownLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_last_cool_down_label, "field 'tvVcmLastCoolDownLabel'", TextView.class);
        target.tvVcmLastCoolDownValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_last_cool_down_value, "field 'tvVcmLastCoolDownValue'", AutoResizeTextView.class);
        target.llVcmRow1 = Utils.findRequiredViewAsType(source, R.id.ll_vcm_row_1, "field 'llVcmRow1'", LinearLayout.class);
        target.llVcmDetailQuoteFrame = Utils.findRequiredViewAsType(source, R.id.ll_vcm_detail_quote_frame, "field 'llVcmDetailQuoteFrame'", LinearLayout.class);
        // The second VCM block mirrors the first field for field, with ids that carry _2_. When a
        // view is added to or removed from one block, the matching lines here and in unbind need
        // the same change to keep the two blocks in step.
        target.tvVcm2RefPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_ref_price_label, "field 'tvVcm2RefPriceLabel'", TextView.class);
        target.tvVcm2RefPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_ref_price_value, "field 'tvVcm2RefPriceValue'", AutoResizeTextView.class);
        target.tvVcm2CoolDownLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_cool_down_label, "field 'tvVcm2CoolDownLabel'", TextView.class);
        target.tvVcm2CoolDownValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_cool_down_value, "field 'tvVcm2CoolDownValue'", TextView.class);
        target.llVcm2Row0 = Utils.findRequiredViewAsType(source, R.id.ll_vcm_2_row_0, "field 'llVcm2Row0'", LinearLayout.class);
        target.tvVcm2UpperPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_upper_price_label, "field 'tvVcm2UpperPriceLabel'", TextView.class);
        target.tvVcm2UpperPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_upper_price_value, "field 'tvVcm2UpperPriceValue'", AutoResizeTextView.class);
        target.tvVcm2LowerPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_lower_price_label, "field 'tvVcm2LowerPriceLabel'", TextView.class);
        target.tvVcm2LowerPriceValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_lower_price_value, "field 'tvVcm2LowerPriceValue'", AutoResizeTextView.class);
        target.tvVcm2LastCoolDownLabel = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_last_cool_down_label, "field 'tvVcm2LastCoolDownLabel'", TextView.class);
        target.tvVcm2LastCoolDownValue = Utils.findRequiredViewAsType(source, R.id.tv_vcm_2_last_cool_down_value, "field 'tvVcm2LastCoolDownValue'", AutoResizeTextView.class);
        target.llVcm2Row1 = Utils.findRequiredViewAsType(source, R.id.ll_vcm_2_row_1, "field 'llVcm2Row1'", LinearLayout.class);
        target.llVcm2DetailQuoteFrame = Utils.findRequiredViewAsType(source, R.id.ll_vcm_2_detail_quote_frame, "field 'llVcm2DetailQuoteFrame'", LinearLayout.class);
        // The outer containers are bound like the leaf views. The class given for each must match
        // the layout, so changing rl_fragment_snapshot_detail_quote_inner_stock_big away from
        // RelativeLayout means changing the class passed here as well.
        target.llVcmCasDetailQuoteFrame = Utils.findRequiredViewAsType(source, R.id.ll_vcm_cas_detail_quote_frame, "field 'llVcmCasDetailQuoteFrame'", LinearLayout.class);
        target.rlFragmentSnapshotDetailQuoteInnerStockBig = Utils.findRequiredViewAsType(source, R.id.rl_fragment_snapshot_detail_quote_inner_stock_big, "field 'rlFragmentSnapshotDetailQuoteInnerStockBig'", RelativeLayout.class);
        // The expand indicator image is bound between the two outer containers. As with the other
        // images, only the reference is stored and no listener is set.
        target.ivExpandIndicator = Utils.findRequiredViewAsType(source, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
        // This is the last lookup. Once it returns, every field listed in unbind holds a view, and
        // the fragment may use any of them.
        target.llFragmentSnapshotDetailQuoteInnerStockBig = Utils.findRequiredViewAsType(source, R.id.ll_fragment_snapshot_detail_quote_inner_stock_big, "field 'llFragmentSnapshotDetailQuoteInnerStockBig'", LinearLayout.class);
    }

    /**
     * Releases the view references so the fragment no longer holds the old view tree after its
     * views are torn down. Calling unbind a second time throws IllegalStateException, so each
     * binding must be unbound exactly once.
     */
    @Override
    public void unbind() {
        // The reference is copied to a local before the field is cleared, so the fragment's fields
        // can still be reached through the local after this.target becomes null.
        SnapshotDetailQuoteCASVCMInnerStockBigFragment target = this.target;
        // A null target here means unbind already ran, or the constructor never stored one, and
        // the call fails immediately without touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views are, so a second unbind fails at the check above
        // instead of repeating the work.
        this.target = null;

        // Each field assigned in the constructor is set back to null here, in the same order. A
        // field added to the constructor but left out of this list would keep its view reachable
        // from the fragment after unbind.
        target.ivStockMarketLabel = null;
        target.tvStockSymbol = null;
        target.tvStockName = null;
        target.tvStockSuspension = null;
        target.tvLastUpdate = null;
        target.ivCasVcmIndicator = null;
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
        target.tvHighLabel = null;
        target.tvHighValue = null;
        target.tvLowLabel = null;
        target.tvLowValue = null;
        target.tvVolumeLabel = null;
        target.tvVolumeValue = null;
        target.llRow1 = null;
        target.tvCloseLabel = null;
        target.tvCloseValue = null;
        target.tvOpenLabel = null;
        target.tvOpenValue = null;
        target.tvTurnoverLabel = null;
        target.tvTurnoverValue = null;
        target.llRow2 = null;
        target.tvMktCapLabel = null;
        target.tvMktCapValue = null;
        target.tvPeLabel = null;
        target.tvPeValue = null;
        target.llRow3 = null;
        target.tvLotsizeLabel = null;
        target.tvLotsizeValue = null;
        target.tvCurrencyLabel = null;
        target.tvCurrencyValue = null;
        target.llRow5 = null;
        // The divider is cleared like the typed views, even though it was bound without a type
        // check.
        target.vHorizontalDivider = null;
        target.tv52wkhighLabel = null;
        target.tv52wkhighValue = null;
        target.llRow6 = null;
        target.tv52wklowLabel = null;
        target.tv52wklowValue = null;
        // The title fields of both header variants, including the two spinners, are released
        // together with their containers.
        target.tvCasTitle = null;
        target.llCasTitle = null;
        target.spnVcmTitle = null;
        target.llVcmTitle = null;
        target.llCasVcmHeader = null;
        target.tvCasSingleTitle = null;
        target.llCasSingleHeader = null;
        target.spnVcmSingleTitle = null;
        target.llVcmSingleHeader = null;
        // The CAS block's fields are cleared from here down to llCasDetailQuoteFrame, matching the
        // constructor's order.
        target.tvCasRefPriceLabel = null;
        target.tvCasRefPriceValue = null;
        target.tvCasUpperPriceLabel = null;
        target.tvCasUpperPriceValue = null;
        target.tvCasLowerPriceLabel = null;
        target.tvCasLowerPriceValue = null;
        target.llCasRow0 = null;
        target.tvCasIevIepLabel = null;
        target.tvCasIepValue = null;
        target.tvCasOrderImbalanceQtyLabel = null;
        target.tvCasOrderImbalanceQtyValue = null;
        target.tvCasOrderImbalanceDirLabel = null;
        target.tvCasOrderImbalanceDirValue = null;
        target.llCasRow1 = null;
        target.tvCasIevValue = null;
        target.llCasRow2 = null;
        target.llCasDetailQuoteFrame = null;
        // The first VCM block's labels, values, rows and frame are released from here to
        // llVcmDetailQuoteFrame.
        target.tvVcmRefPriceLabel = null;
        target.tvVcmRefPriceValue = null;
        target.tvVcmCoolDownLabel = null;
        target.tvVcmCoolDownValue = null;
        target.llVcmRow0 = null;
        target.tvVcmUpperPriceLabel = null;
        target.tvVcmUpperPriceValue = null;
        target.tvVcmLowerPriceLabel = null;
        target.tvVcmLowerPriceValue = null;
        target.tvVcmLastCoolDownLabel = null;
        target.tvVcmLastCoolDownValue = null;
        target.llVcmRow1 = null;
        target.llVcmDetailQuoteFrame = null;
        // The second VCM block is released field for field like the first. Its list has to change
        // whenever the _2_ lookups in the constructor change.
        target.tvVcm2RefPriceLabel = null;
        target.tvVcm2RefPriceValue = null;
        target.tvVcm2CoolDownLabel = null;
        target.tvVcm2CoolDownValue = null;
        target.llVcm2Row0 = null;
        target.tvVcm2UpperPriceLabel = null;
        target.tvVcm2UpperPriceValue = null;
        target.tvVcm2LowerPriceLabel = null;
        target.tvVcm2LowerPriceValue = null;
        target.tvVcm2LastCoolDownLabel = null;
        target.tvVcm2LastCoolDownValue = null;
        target.llVcm2Row1 = null;
        target.llVcm2DetailQuoteFrame = null;
        target.llVcmCasDetailQuoteFrame = null;
        // The outer containers and the expand indicator are cleared last, following the order of
        // the final constructor lookups.
        target.rlFragmentSnapshotDetailQuoteInnerStockBig = null;
        target.ivExpandIndicator = null;
        // After this assignment the fragment must not use any of these fields until a new binding
        // is made for a fresh view, or it will read null.
        target.llFragmentSnapshotDetailQuoteInnerStockBig = null;
    }
}
