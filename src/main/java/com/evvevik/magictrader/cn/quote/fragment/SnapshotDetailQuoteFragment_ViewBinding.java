/*
 * Binds views from an inflated layout onto a fragment's fields, and later clears those fields
 * again. The constructor looks up each view by resource ID inside the given root view and assigns
 * it to the matching field on the target. `unbind` nulls the same fields and drops the binding's
 * own reference to the target, so it succeeds only once per binding object. The fragment may use
 * these fields only between construction and `unbind`.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.StickyNestScrollView;

public class SnapshotDetailQuoteFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until `unbind`; a null value here is how a second
   * `unbind` is detected.
   */
  private SnapshotDetailQuoteFragment target;

  /**
   * `source` must contain every ID looked up below. The lookups run in order, so the first one
   * that fails stops the constructor: earlier fields stay assigned and later ones are never set.
   */
  public SnapshotDetailQuoteFragment_ViewBinding(SnapshotDetailQuoteFragment target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception raised when the view is absent or of
    // another class; lookup uses the resource ID alone.
    target.srlSwiperefresh = Utils.findRequiredViewAsType(source, R.id.srl_swiperefresh, "field 'srlSwiperefresh'", SwipeRefreshLayout.class);
    target.flSnapshotDetailQuoteFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_detail_quote_frame, "field 'flSnapshotDetailQuoteFrame'", FrameLayout.class);
    target.flSnapshotChartMenuFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_chart_menu_frame, "field 'flSnapshotChartMenuFrame'", FrameLayout.class);
    target.flSnapshotChartFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_chart_frame, "field 'flSnapshotChartFrame'", FrameLayout.class);
    target.flSnapshotRelatedFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_related_frame, "field 'flSnapshotRelatedFrame'", FrameLayout.class);
    target.lvFragmentSnapshotDetailQuote = Utils.findRequiredViewAsType(source, R.id.lv_fragment_snapshot_detail_quote, "field 'lvFragmentSnapshotDetailQuote'", LinearLayout.class);
    target.svSnapshotDetailQuoteScroll = Utils.findRequiredViewAsType(source, R.id.sv_snapshot_detail_quote_scroll, "field 'svSnapshotDetailQuoteScroll'", StickyNestScrollView.class);
    target.llContentMainMeasure = Utils.findRequiredViewAsType(source, R.id.ll_content_main_measure, "field 'llContentMainMeasure'", LinearLayout.class);
    target.flSnapshotTradeMenuFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_trade_menu_frame, "field 'flSnapshotTradeMenuFrame'", FrameLayout.class);
    target.flSnapshotTradeFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_trade_frame, "field 'flSnapshotTradeFrame'", FrameLayout.class);
    // Bound as a plain `View`, so any view type at this ID is accepted and no class check applies.
    target.vSnapshotTradeInfoDivider = Utils.findRequiredView(source, R.id.v_snapshot_trade_info_divider, "field 'vSnapshotTradeInfoDivider'");
    target.flSnapshotTradeInfoFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_trade_info_frame, "field 'flSnapshotTradeInfoFrame'", FrameLayout.class);
    target.flSnapshotBidAskQueueFrame = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_bid_ask_queue_frame, "field 'flSnapshotBidAskQueueFrame'", FrameLayout.class);
    target.flSnapshotDisclaimer = Utils.findRequiredViewAsType(source, R.id.fl_snapshot_disclaimer, "field 'flSnapshotDisclaimer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared first while the fragment's fields are still
    // reached through the copy.
    SnapshotDetailQuoteFragment target = this.target;
    // A second call finds the field already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree so those views can
    // be released. This list must cover every field the constructor assigns.
    target.srlSwiperefresh = null;
    target.flSnapshotDetailQuoteFrame = null;
    target.flSnapshotChartMenuFrame = null;
    target.flSnapshotChartFrame = null;
    target.flSnapshotRelatedFrame = null;
    target.lvFragmentSnapshotDetailQuote = null;
    target.svSnapshotDetailQuoteScroll = null;
    target.llContentMainMeasure = null;
    target.flSnapshotTradeMenuFrame = null;
    target.flSnapshotTradeFrame = null;
    target.vSnapshotTradeInfoDivider = null;
    target.flSnapshotTradeInfoFrame = null;
    target.flSnapshotBidAskQueueFrame = null;
    target.flSnapshotDisclaimer = null;
  }
}
