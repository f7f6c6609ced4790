/*
 * Connects TradeQuoteMenuFragment's three label and row pairs to views in the inflated menu
 * layout, and clears them again. Each lookup is required, so construction stops at the first id
 * that is missing or of the wrong type, and fields assigned before it stay set. unbind can succeed
 * only once: it clears target first, so a second call throws. It then sets all six fields to null,
 * after which the fragment must not use them.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeQuoteMenuFragment_ViewBinding implements Unbinder {
  private TradeQuoteMenuFragment target;

  public TradeQuoteMenuFragment_ViewBinding(TradeQuoteMenuFragment target, View source) {
    this.target = target;

    target.tvStreamingTradeOrderTicket = Utils.findRequiredViewAsType(source, R.id.tv_streaming_trade_order_ticket, "field 'tvStreamingTradeOrderTicket'", AutoResizeTextView.class);
    target.llStreamingTradeOrderTicket = Utils.findRequiredViewAsType(source, R.id.ll_streaming_trade_order_ticket, "field 'llStreamingTradeOrderTicket'", LinearLayout.class);
    target.tvStreamingTradePosition = Utils.findRequiredViewAsType(source, R.id.tv_streaming_trade_position, "field 'tvStreamingTradePosition'", AutoResizeTextView.class);
    target.llStreamingTradePosition = Utils.findRequiredViewAsType(source, R.id.ll_streaming_trade_position, "field 'llStreamingTradePosition'", LinearLayout.class);
    target.tvStreamingTradeTradeHistory = Utils.findRequiredViewAsType(source, R.id.tv_streaming_trade_trade_history, "field 'tvStreamingTradeTradeHistory'", AutoResizeTextView.class);
    target.llStreamingTradeTradeHistory = Utils.findRequiredViewAsType(source, R.id.ll_streaming_trade_trade_history, "field 'llStreamingTradeTradeHistory'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TradeQuoteMenuFragment target = this.target;
    // Reached on a repeated unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any onClick or clearHighlights call would see null rows, so the
    // fragment must stop touching them once onDestroyView has run.
    target.tvStreamingTradeOrderTicket = null;
    target.llStreamingTradeOrderTicket = null;
    target.tvStreamingTradePosition = null;
    target.llStreamingTradePosition = null;
    target.tvStreamingTradeTradeHistory = null;
    target.llStreamingTradeTradeHistory = null;
  }
}
