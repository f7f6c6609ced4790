/*
 * Binds the child views of a fragment's layout to that fragment's fields, and clears them again
 * later. The constructor receives the fragment and its root view. For each field it looks up a
 * child by resource id through butterknife's Utils, checks the type where one is given, and
 * assigns the result to the fragment. unbind() reverses this by setting every one of those fields
 * back to null. The only state is the boundFragment reference: it is set from construction until
 * the first unbind(), and unbind() uses a null value to reject a second call.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.view.AutoResizeTextView;

/**
 * Implements Unbinder so the holder of this object can release the fragment's view references
 * through the unbind() call alone, without knowing the concrete binding type.
 */
public class SnapshotDetailQuoteInnerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this object fills. It is non-null from construction until unbind() and
   * null afterwards, and unbind() relies on that null as its "already cleared" marker.
   */
  private SnapshotDetailQuoteInnerFragment boundFragment;

  /**
   * Every lookup below is required: if the view tree has no view with the id, Utils throws
   * IllegalStateException naming the description string. Assignments run in order, so a failure
   * partway leaves the earlier fields set and the later ones untouched.
   */
  public SnapshotDetailQuoteInnerFragment_ViewBinding(SnapshotDetailQuoteInnerFragment boundFragment, View view) {
    // The fragment is stored before any lookup, so even a binding whose constructor failed halfway
    // holds the fragment it was given.
    this.boundFragment = boundFragment;
    // The ids come from the R class of com.evvevik.cwsi.cn.mtrader.activity, not from this
    // package, so the inflated layout must use those resource ids. The quoted "field '...'" text
    // appears only in the exception message.
    boundFragment.ivStockMarketLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.iv_stock_market_label, "field 'ivStockMarketLabel'", ImageView.class);
    boundFragment.tvStockSymbol = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_stock_symbol, "field 'tvStockSymbol'", TextView.class);
    // Asking for AutoResizeTextView means the layout must declare that class or a subclass at this
    // id. A plain TextView there would fail the type check and throw instead of assigning.
    boundFragment.tvStockName = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_stock_name, "field 'tvStockName'", AutoResizeTextView.class);
    boundFragment.tvStockSuspension = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_stock_suspension, "field 'tvStockSuspension'", AutoResizeTextView.class);
    boundFragment.tvLastUpdate = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
    boundFragment.ivCasVcmIndicator = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.iv_cas_vcm_indicator, "field 'ivCasVcmIndicator'", ImageView.class);
    boundFragment.ivAddWatchlistBtn = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.iv_add_watchlist_btn, "field 'ivAddWatchlistBtn'", ImageView.class);
    boundFragment.ivAddTagBtn = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.iv_add_tag_btn, "field 'ivAddTagBtn'", ImageView.class);
    // The row containers llRow, llRow0 to llRow3 are bound as LinearLayout, so changing a row's
    // layout type in XML needs a matching change to both the field type and this class argument.
    boundFragment.llRow = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.ll_row, "field 'llRow'", LinearLayout.class);
    boundFragment.ivChangeIndicator = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.iv_change_indicator, "field 'ivChangeIndicator'", ImageView.class);
    boundFragment.tvNominalValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_nominal_value, "field 'tvNominalValue'", AutoResizeTextView.class);
    boundFragment.tvChangeValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_change_value, "field 'tvChangeValue'", AutoResizeTextView.class);
    boundFragment.tvPctchangePrefix = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_pctchange_prefix, "field 'tvPctchangePrefix'", TextView.class);
    boundFragment.tvPctchangeValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_pctchange_value, "field 'tvPctchangeValue'", TextView.class);
    boundFragment.tvPctchangeSuffix = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_pctchange_suffix, "field 'tvPctchangeSuffix'", TextView.class);
    boundFragment.tvAveragePriceLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_average_price_label, "field 'tvAveragePriceLabel'", TextView.class);
    boundFragment.tvAveragePriceValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_average_price_value, "field 'tvAveragePriceValue'", AutoResizeTextView.class);
    boundFragment.llRow0 = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.ll_row0, "field 'llRow0'", LinearLayout.class);
    boundFragment.tvHighLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_high_label, "field 'tvHighLabel'", TextView.class);
    boundFragment.tvHighValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_high_value, "field 'tvHighValue'", AutoResizeTextView.class);
    // findRequiredView skips the type check, so rlDividerHigh is stored as a plain View and any
    // widget class may sit at this id, as long as it exists.
    boundFragment.rlDividerHigh = Utils.findRequiredView(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.rl_divider_high, "field 'rlDividerHigh'");
    boundFragment.tvLowLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_low_label, "field 'tvLowLabel'", TextView.class);
    boundFragment.tvLowValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_low_value, "field 'tvLowValue'", AutoResizeTextView.class);
    // Same untyped lookup as the high divider: only the presence of rl_divider_low is enforced.
    boundFragment.rlDividerLow = Utils.findRequiredView(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.rl_divider_low, "field 'rlDividerLow'");
    boundFragment.tvVolumeLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_volume_label, "field 'tvVolumeLabel'", TextView.class);
    boundFragment.tvVolumeValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_volume_value, "field 'tvVolumeValue'", AutoResizeTextView.class);
    boundFragment.llRow1 = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.ll_row1, "field 'llRow1'", LinearLayout.class);
    boundFragment.tvCloseLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_close_label, "field 'tvCloseLabel'", TextView.class);
    boundFragment.tvCloseValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_close_value, "field 'tvCloseValue'", AutoResizeTextView.class);
    boundFragment.tvOpenLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_open_label, "field 'tvOpenLabel'", TextView.class);
    boundFragment.tvOpenValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_open_value, "field 'tvOpenValue'", AutoResizeTextView.class);
    boundFragment.tvTurnoverLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_turnover_label, "field 'tvTurnoverLabel'", TextView.class);
    boundFragment.tvTurnoverValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_turnover_value, "field 'tvTurnoverValue'", AutoResizeTextView.class);
    boundFragment.llRow2 = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.ll_row2, "field 'llRow2'", LinearLayout.class);
    boundFragment.tvMktCapLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_mkt_cap_label, "field 'tvMktCapLabel'", TextView.class);
    boundFragment.tvMktCapValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_mkt_cap_value, "field 'tvMktCapValue'", AutoResizeTextView.class);
    boundFragment.tvPeLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_pe_label, "field 'tvPeLabel'", TextView.class);
    boundFragment.tvPeValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_pe_value, "field 'tvPeValue'", AutoResizeTextView.class);
    boundFragment.tvCurrencyLabel = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_currency_label, "field 'tvCurrencyLabel'", TextView.class);
    boundFragment.tvCurrencyValue = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.tv_currency_value, "field 'tvCurrencyValue'", AutoResizeTextView.class);
    // The third untyped divider lookup. rlDividerOpen has no cast, while its neighbours are all
    // checked.
    boundFragment.rlDividerOpen = Utils.findRequiredView(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.rl_divider_open, "field 'rlDividerOpen'");
    boundFragment.llRow3 = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.ll_row3, "field 'llRow3'", LinearLayout.class);
    // The search includes the passed view itself, so this id may be the root of the passed view
    // tree or one of its descendants.
    boundFragment.rlFragmentSnapshotDetailQuoteInner = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.rl_fragment_snapshot_detail_quote_inner, "field 'rlFragmentSnapshotDetailQuoteInner'", RelativeLayout.class);
    // The last field bound. Adding a new field means adding a lookup here and a matching null
    // assignment at the end of unbind(), or the fragment keeps a stale reference.
    boundFragment.ivExpandIndicator = Utils.findRequiredViewAsType(view, com.evvevik.cwsi.cn.mtrader.activity.R.id.iv_expand_indicator, "field 'ivExpandIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable after the field is cleared on the next lines.
    SnapshotDetailQuoteInnerFragment boundFragment = this.boundFragment;
    // A second call finds boundFragment null and throws, so unbind() is strictly one-shot per
    // binding instance.
    if (boundFragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared. This binding no longer points at the
    // fragment even if a later step were interrupted.
    this.boundFragment = null;
    // Nulling each field releases the fragment's hold on the inflated views. A fragment that
    // outlives its view then does not keep the old hierarchy in memory.
    boundFragment.ivStockMarketLabel = null;
    boundFragment.tvStockSymbol = null;
    boundFragment.tvStockName = null;
    boundFragment.tvStockSuspension = null;
    boundFragment.tvLastUpdate = null;
    boundFragment.ivCasVcmIndicator = null;
    boundFragment.ivAddWatchlistBtn = null;
    boundFragment.ivAddTagBtn = null;
    boundFragment.llRow = null;
    boundFragment.ivChangeIndicator = null;
    boundFragment.tvNominalValue = null;
    boundFragment.tvChangeValue = null;
    boundFragment.tvPctchangePrefix = null;
    boundFragment.tvPctchangeValue = null;
    boundFragment.tvPctchangeSuffix = null;
    boundFragment.tvAveragePriceLabel = null;
    boundFragment.tvAveragePriceValue = null;
    boundFragment.llRow0 = null;
    boundFragment.tvHighLabel = null;
    boundFragment.tvHighValue = null;
    // Divider fields are plain View references and are cleared the same way as the typed ones.
    boundFragment.rlDividerHigh = null;
    boundFragment.tvLowLabel = null;
    boundFragment.tvLowValue = null;
    boundFragment.rlDividerLow = null;
    boundFragment.tvVolumeLabel = null;
    boundFragment.tvVolumeValue = null;
    boundFragment.llRow1 = null;
    boundFragment.tvCloseLabel = null;
    boundFragment.tvCloseValue = null;
    boundFragment.tvOpenLabel = null;
    boundFragment.tvOpenValue = null;
    boundFragment.tvTurnoverLabel = null;
    boundFragment.tvTurnoverValue = null;
    boundFragment.llRow2 = null;
    boundFragment.tvMktCapLabel = null;
    boundFragment.tvMktCapValue = null;
    boundFragment.tvPeLabel = null;
    boundFragment.tvPeValue = null;
    boundFragment.tvCurrencyLabel = null;
    boundFragment.tvCurrencyValue = null;
    boundFragment.rlDividerOpen = null;
    boundFragment.llRow3 = null;
    boundFragment.rlFragmentSnapshotDetailQuoteInner = null;
    // The list of nulls mirrors the constructor's assignments one for one. Any field bound there
    // but missing here would survive unbind().
    boundFragment.ivExpandIndicator = null;
  }
}
