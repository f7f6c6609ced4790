/*
 * Connects a snapshot quote fragment to the views of its inflated layout and later disconnects it,
 * following ButterKnife's Unbinder contract. The constructor looks up every view by resource id
 * inside the given root view, checks its type and stores it in a field of the fragment. Afterwards
 * the fragment reads those fields directly. unbind() must be called at most once and only after
 * construction has succeeded; it sets every one of those fields back to null. The binding holds
 * the fragment reference between the two calls, and that reference is the only state the two
 * methods share.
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
import com.evvevik.magictrader.view.TriggerSelectionSpinner;

/**
 * One binding object belongs to one fragment instance. Once unbind() has cleared its target, the
 * object cannot be reused, so binding a new layout needs a new instance.
 */
public class SnapshotDetailQuoteCASVCMInnerFragment_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until the first unbind(). unbind() uses its null
   * value to detect a second call.
   */
  private SnapshotDetailQuoteCASVCMInnerFragment target;

  /**
   * source must be the root of the inflated layout, or an ancestor of it, so that every id below
   * can be found inside it. Each lookup is independent, so their order only decides which missing
   * view gets reported first.
   */
  public SnapshotDetailQuoteCASVCMInnerFragment_ViewBinding(
      SnapshotDetailQuoteCASVCMInnerFragment target, View source) {
    // The target is stored before any lookup. If a lookup throws, the constructor fails, no
    // Unbinder reaches the caller, and fields already assigned stay set on the fragment.
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // found view is not an instance of the requested class. The quoted "field '...'" text only
    // names the field in that message.
    target.ivStockMarketLabel =
        Utils.findRequiredViewAsType(source, R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
    // Every field in this block is required. The layout must therefore contain each id, even for
    // sections the fragment may never show.
    target.tvStockSymbol =
        Utils.findRequiredViewAsType(source, R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
    target.tvStockName =
        Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
    // A layout that changes this view's class to one that is not an AutoResizeTextView makes the
    // cast check fail here at bind time, not later when the fragment uses the field.
    target.tvStockSuspension =
        Utils.findRequiredViewAsType(source, R.id.tv_stock_suspension, "field 'tvStockSuspension'",
            AutoResizeTextView.class);
    target.tvLastUpdate =
        Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
    // Both the market label and this indicator are plain ImageView lookups. Any ImageView subclass
    // in the layout also passes the instance check.
    target.ivCasVcmIndicator =
        Utils.findRequiredViewAsType(source, R.id.iv_cas_vcm_indicator, "field 'ivCasVcmIndicator'", ImageView.class);
    target.ivAddWatchlistBtn =
        Utils.findRequiredViewAsType(source, R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
    target.ivAddTagBtn =
        Utils.findRequiredViewAsType(source, R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
    // The row containers are bound as LinearLayout. The fields for the labels and values inside
    // them are looked up separately, from source and not from the row.
    target.llRow =
        Utils.findRequiredViewAsType(source, R.id.ll_row, "field 'llRow'", LinearLayout.class);
    target.ivChangeIndicator =
        Utils.findRequiredViewAsType(source, R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
    // The nominal and change values are requested as AutoResizeTextView, while the three
    // percent-change parts below are plain TextView. Each layout view must match its own requested
    // class.
    target.tvNominalValue =
        Utils.findRequiredViewAsType(source, R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
    target.tvChangeValue =
        Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
    // The prefix, value and suffix are three separate TextViews, so the fragment can set each part
    // without rebuilding one string.
    target.tvPctchangePrefix =
        Utils.findRequiredViewAsType(source, R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
    target.tvPctchangeValue =
        Utils.findRequiredViewAsType(source, R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
    target.tvPctchangeSuffix =
        Utils.findRequiredViewAsType(source, R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
    target.tvAveragePriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_average_price_label, "field 'tvAveragePriceLabel'", TextView.class);
    target.tvAveragePriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_average_price_value, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
    // llRow0 holds the high, low and volume pairs that follow. Each label is a TextView and each
    // value an AutoResizeTextView.
    target.llRow0 =
        Utils.findRequiredViewAsType(source, R.id.ll_row0, "field 'llRow0'", LinearLayout.class);
    target.tvHighLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
    target.tvHighValue =
        Utils.findRequiredViewAsType(source, R.id.tv_high_value, "field 'tvHighValue'", AutoResizeTextView.class);
    // The divider uses findRequiredView, which only checks that the id exists and does no cast.
    // The field must therefore accept a plain View, and any view class in the layout binds.
    target.rlDividerHigh =
        Utils.findRequiredView(source, R.id.rl_divider_high, "field 'rlDividerHigh'");
    target.tvLowLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
    target.tvLowValue =
        Utils.findRequiredViewAsType(source, R.id.tv_low_value, "field 'tvLowValue'", AutoResizeTextView.class);
    // Like rlDividerHigh, this divider is bound without a type check.
    target.rlDividerLow =
        Utils.findRequiredView(source, R.id.rl_divider_low, "field 'rlDividerLow'");
    target.tvVolumeLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_volume_label, "field 'tvVolumeLabel'", TextView.class);
    target.tvVolumeValue =
        Utils.findRequiredViewAsType(source, R.id.tv_volume_value, "field 'tvVolumeValue'", AutoResizeTextView.class);
    target.llRow1 =
        Utils.findRequiredViewAsType(source, R.id.ll_row1, "field 'llRow1'", LinearLayout.class);
    target.tvCloseLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_close_label, "field 'tvCloseLabel'", TextView.class);
    target.tvCloseValue =
        Utils.findRequiredViewAsType(source, R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
    target.tvOpenLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_open_label, "field 'tvOpenLabel'", TextView.class);
    target.tvOpenValue =
        Utils.findRequiredViewAsType(source, R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
    target.tvTurnoverLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
    target.tvTurnoverValue =
        Utils.findRequiredViewAsType(source, R.id.tv_turnover_value, "field 'tvTurnoverValue'", AutoResizeTextView.class);
    target.llRow2 =
        Utils.findRequiredViewAsType(source, R.id.ll_row2, "field 'llRow2'", LinearLayout.class);
    target.tvMktCapLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_mkt_cap_label, "field 'tvMktCapLabel'", TextView.class);
    target.tvMktCapValue =
        Utils.findRequiredViewAsType(source, R.id.tv_mkt_cap_value, "field 'tvMktCapValue'", AutoResizeTextView.class);
    target.tvPeLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_pe_label, "field 'tvPeLabel'", TextView.class);
    target.tvPeValue =
        Utils.findRequiredViewAsType(source, R.id.tv_pe_value, "field 'tvPeValue'", AutoResizeTextView.class);
    target.tvCurrencyLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_currency_label, "field 'tvCurrencyLabel'", TextView.class);
    target.tvCurrencyValue =
        Utils.findRequiredViewAsType(source, R.id.tv_currency_value, "field 'tvCurrencyValue'", AutoResizeTextView.class);
    // The third untyped divider is bound after the currency pair, even though its name refers to
    // the open value. Lookup order has no effect on which view is found.
    target.rlDividerOpen =
        Utils.findRequiredView(source, R.id.rl_divider_open, "field 'rlDividerOpen'");
    target.llRow3 =
        Utils.findRequiredViewAsType(source, R.id.ll_row3, "field 'llRow3'", LinearLayout.class);
    // From here on, the CAS title and the VCM title selector are bound. Together they make up
    // llCasVcmHeader, one of the two header variants.
    target.tvCasTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_title, "field 'tvCasTitle'", TextView.class);
    target.llCasTitle =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_title, "field 'llCasTitle'", LinearLayout.class);
    // The VCM title is a TriggerSelectionSpinner, not a TextView. The layout must supply that
    // exact class or a subclass of it for the cast check to pass.
    target.spnVcmTitle =
        Utils.findRequiredViewAsType(source, R.id.spn_vcm_title, "field 'spnVcmTitle'", TriggerSelectionSpinner.class);
    target.llVcmTitle =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm_title, "field 'llVcmTitle'", LinearLayout.class);
    // This combined header and the single-section headers below are all required, so the layout
    // must contain every header variant at once.
    target.llCasVcmHeader =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_vcm_header, "field 'llCasVcmHeader'", LinearLayout.class);
    // This is the second header variant: separate single-section headers for CAS and VCM, each
    // with its own title view.
    target.tvCasSingleTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_single_title, "field 'tvCasSingleTitle'", TextView.class);
    target.llCasSingleHeader =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_single_header, "field 'llCasSingleHeader'", LinearLayout.class);
    // The single VCM header has its own spinner instance, distinct from spnVcmTitle. The two
    // selectors are separate views held in separate fields.
    target.spnVcmSingleTitle =
        Utils.findRequiredViewAsType(source, R.id.spn_vcm_single_title, "field 'spnVcmSingleTitle'", TriggerSelectionSpinner.class);
    target.llVcmSingleHeader =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm_single_header, "field 'llVcmSingleHeader'", LinearLayout.class);
    target.tvCasRefPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_ref_price_label, "field 'tvCasRefPriceLabel'", TextView.class);
    target.tvCasRefPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_ref_price_value, "field 'tvCasRefPriceValue'", AutoResizeTextView.class);
    target.tvCasUpperPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_upper_price_label, "field 'tvCasUpperPriceLabel'", TextView.class);
    target.tvCasUpperPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_upper_price_value, "field 'tvCasUpperPriceValue'", AutoResizeTextView.class);
    target.tvCasLowerPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_lower_price_label, "field 'tvCasLowerPriceLabel'", TextView.class);
    target.tvCasLowerPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_lower_price_value, "field 'tvCasLowerPriceValue'", AutoResizeTextView.class);
    target.llCasRow0 =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_row0, "field 'llCasRow0'", LinearLayout.class);
    // One label field is bound here. Two value fields follow: the IEP value in this row, and the
    // IEV value after llCasRow1, which sits before llCasRow2.
    target.tvCasIevIepLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_iev_iep_label, "field 'tvCasIevIepLabel'", TextView.class);
    target.tvCasIepValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_iep_value, "field 'tvCasIepValue'", AutoResizeTextView.class);
    target.tvCasOrderImbalanceQtyLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_qty_label, "field 'tvCasOrderImbalanceQtyLabel'", TextView.class);
    target.tvCasOrderImbalanceQtyValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_qty_value, "field 'tvCasOrderImbalanceQtyValue'", AutoResizeTextView.class);
    target.tvCasOrderImbalanceDirLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_dir_label, "field 'tvCasOrderImbalanceDirLabel'", TextView.class);
    // The direction value is requested as a plain TextView, unlike the quantity value next to it,
    // which is an AutoResizeTextView.
    target.tvCasOrderImbalanceDirValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_order_imbalance_dir_value, "field 'tvCasOrderImbalanceDirValue'", TextView.class);
    target.llCasRow1 =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_row1, "field 'llCasRow1'", LinearLayout.class);
    // The IEV value is bound between the two CAS row containers. Each lookup searches the whole
    // source tree, so its position in this list does not tie it to a row.
    target.tvCasIevValue =
        Utils.findRequiredViewAsType(source, R.id.tv_cas_iev_value, "field 'tvCasIevValue'", AutoResizeTextView.class);
    target.llCasRow2 =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_row2, "field 'llCasRow2'", LinearLayout.class);
    // The CAS frame is the outer container of the CAS rows. The VCM and VCM2 frames follow with
    // the same structure.
    target.llCasDetailQuoteFrame =
        Utils.findRequiredViewAsType(source, R.id.ll_cas_detail_quote_frame, "field 'llCasDetailQuoteFrame'", LinearLayout.class);
    target.tvVcmRefPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_ref_price_label, "field 'tvVcmRefPriceLabel'", TextView.class);
    target.tvVcmRefPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_ref_price_value, "field 'tvVcmRefPriceValue'", AutoResizeTextView.class);
    target.tvVcmCoolDownLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_cool_down_label, "field 'tvVcmCoolDownLabel'", TextView.class);
    // The cool-down value is a plain TextView in both the VCM and VCM2 sections. The other values
    // there are AutoResizeTextView.
    target.tvVcmCoolDownValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_cool_down_value, "field 'tvVcmCoolDownValue'", TextView.class);
    target.llVcmRow0 =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm_row0, "field 'llVcmRow0'", LinearLayout.class);
    target.tvVcmUpperPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_upper_price_label, "field 'tvVcmUpperPriceLabel'", TextView.class);
    target.tvVcmUpperPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_upper_price_value, "field 'tvVcmUpperPriceValue'", AutoResizeTextView.class);
    target.tvVcmLowerPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_lower_price_label, "field 'tvVcmLowerPriceLabel'", TextView.class);
    target.tvVcmLowerPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_lower_price_value, "field 'tvVcmLowerPriceValue'", AutoResizeTextView.class);
    target.tvVcmLastCoolDownLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_last_cool_down_label, "field 'tvVcmLastCoolDownLabel'", TextView.class);
    target.tvVcmLastCoolDownValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm_last_cool_down_value, "field 'tvVcmLastCoolDownValue'", AutoResizeTextView.class);
    target.llVcmRow1 =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm_row1, "field 'llVcmRow1'", LinearLayout.class);
    // This closes the first VCM section. The VCM2 block after it repeats the same label/value/row
    // layout under separate ids and fields.
    target.llVcmDetailQuoteFrame =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm_detail_quote_frame, "field 'llVcmDetailQuoteFrame'", LinearLayout.class);
    // The VCM2 fields mirror the VCM ones one-for-one. A change to one section's layout ids has to
    // be matched in its own lookup lines only.
    target.tvVcm2RefPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_ref_price_label, "field 'tvVcm2RefPriceLabel'", TextView.class);
    target.tvVcm2RefPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_ref_price_value, "field 'tvVcm2RefPriceValue'", AutoResizeTextView.class);
    target.tvVcm2CoolDownLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_cool_down_label, "field 'tvVcm2CoolDownLabel'", TextView.class);
    target.tvVcm2CoolDownValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_cool_down_value, "field 'tvVcm2CoolDownValue'", TextView.class);
    target.llVcm2Row0 =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm2_row0, "field 'llVcm2Row0'", LinearLayout.class);
    target.tvVcm2UpperPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_upper_price_label, "field 'tvVcm2UpperPriceLabel'", TextView.class);
    target.tvVcm2UpperPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_upper_price_value, "field 'tvVcm2UpperPriceValue'", AutoResizeTextView.class);
    target.tvVcm2LowerPriceLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_lower_price_label, "field 'tvVcm2LowerPriceLabel'", TextView.class);
    target.tvVcm2LowerPriceValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_lower_price_value, "field 'tvVcm2LowerPriceValue'", AutoResizeTextView.class);
    target.tvVcm2LastCoolDownLabel =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_last_cool_down_label, "field 'tvVcm2LastCoolDownLabel'", TextView.class);
    target.tvVcm2LastCoolDownValue =
        Utils.findRequiredViewAsType(source, R.id.tv_vcm2_last_cool_down_value, "field 'tvVcm2LastCoolDownValue'", AutoResizeTextView.class);
    target.llVcm2Row1 =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm2_row1, "field 'llVcm2Row1'", LinearLayout.class);
    // With this lookup, the CAS, VCM and VCM2 frames are all bound. The combined frame below is a
    // separate required container.
    target.llVcm2DetailQuoteFrame =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm2_detail_quote_frame, "field 'llVcm2DetailQuoteFrame'", LinearLayout.class);
    // The combined frame is bound as a LinearLayout, independently of the three frames that the
    // layout may nest inside it.
    target.llVcmCasDetailQuoteFrame =
        Utils.findRequiredViewAsType(source, R.id.ll_vcm_cas_detail_quote_frame, "field 'llVcmCasDetailQuoteFrame'", LinearLayout.class);
    // The fragment's root container is a RelativeLayout. If the layout root is passed as source,
    // this lookup can match source itself.
    target.rlFragmentSnapshotDetailQuoteInner =
        Utils.findRequiredViewAsType(source, R.id.rl_fragment_snapshot_detail_quote_inner, "field 'rlFragmentSnapshotDetailQuoteInner'", RelativeLayout.class);
    // This is the last lookup. Only if it succeeds does the constructor return a usable Unbinder.
    target.ivExpandIndicator =
        Utils.findRequiredViewAsType(source, R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
  }

  /**
   * A second call throws instead of silently doing nothing. Any caller that might run twice must
   * guard the call itself.
   */
  @Override
  public void unbind() {
    // The target is copied to a local so that the binding's own reference can be dropped before
    // the fields are cleared.
    SnapshotDetailQuoteCASVCMInnerFragment target = this.target;
    // After the first call this.target is null, so a repeated unbind() always ends here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding clears its reference first. Even if a later line failed, a retry would then
    // report "already cleared" rather than run again.
    this.target = null;

    // Nulling each field drops the fragment's references to the views. The view hierarchy is then
    // no longer kept reachable through the fragment after its view is gone.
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
    target.rlDividerHigh = null;
    target.tvLowLabel = null;
    target.tvLowValue = null;
    target.rlDividerLow = null;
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
    target.tvCurrencyLabel = null;
    target.tvCurrencyValue = null;
    target.rlDividerOpen = null;
    target.llRow3 = null;
    target.tvCasTitle = null;
    target.llCasTitle = null;
    // Spinner fields are cleared like the rest; no listener or adapter is detached here.
    target.spnVcmTitle = null;
    target.llVcmTitle = null;
    target.llCasVcmHeader = null;
    target.tvCasSingleTitle = null;
    target.llCasSingleHeader = null;
    target.spnVcmSingleTitle = null;
    target.llVcmSingleHeader = null;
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
    // Frame containers are cleared along with their contents. The fragment must not touch any of
    // these fields after unbind() until a new binding is made.
    target.llCasDetailQuoteFrame = null;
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
    // This clears the combined frame, which was bound after the three section frames.
    target.llVcmCasDetailQuoteFrame = null;
    target.rlFragmentSnapshotDetailQuoteInner = null;
    // The clearing follows the constructor's order field for field. Adding a binding above needs a
    // matching null assignment here.
    target.ivExpandIndicator = null;
  }
}
