/*
 * Connects the fragment's annotated fields to their views. The constructor finds each of the ten
 * views by id in the inflated layout, checks its type and assigns it to the matching
 * package-private field of the fragment. unbind later sets all ten fields back to null and drops
 * the reference to the fragment. The fragment keeps the instance as its Unbinder and calls unbind
 * from onDestroyView.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeQuotePositionDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private TradeQuotePositionDetailFragment target;

  public TradeQuotePositionDetailFragment_ViewBinding(TradeQuotePositionDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or has another view type. The quoted
    // field name only appears in that error message.
    target.ivTicketAcctCountry = Utils.findRequiredViewAsType(source, R.id.iv_ticket_acct_country, "field 'ivTicketAcctCountry'", ImageView.class);
    target.tvTicketAcctCountryLabel = Utils.findRequiredViewAsType(source, R.id.tv_ticket_acct_country_label, "field 'tvTicketAcctCountryLabel'", AutoResizeTextView.class);
    target.tvTradeQuotePositionQtyLabel = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_qty_label, "field 'tvTradeQuotePositionQtyLabel'", AutoResizeTextView.class);
    target.tvTradeQuotePositionMarketCapLabel = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_market_cap_label, "field 'tvTradeQuotePositionMarketCapLabel'", AutoResizeTextView.class);
    target.tvTradeQuotePositionQty = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_qty, "field 'tvTradeQuotePositionQty'", AutoResizeTextView.class);
    target.tvTradeQuotePositionMarketCap = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_market_cap, "field 'tvTradeQuotePositionMarketCap'", AutoResizeTextView.class);
    target.tvTradeQuotePositionAvailableQtyLabel = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_available_qty_label, "field 'tvTradeQuotePositionAvailableQtyLabel'", AutoResizeTextView.class);
    target.tvTradeQuotePositionAvailableQty = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_available_qty, "field 'tvTradeQuotePositionAvailableQty'", AutoResizeTextView.class);
    target.tvTradeQuotePositionYieldLabel = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_yield_label, "field 'tvTradeQuotePositionYieldLabel'", AutoResizeTextView.class);
    target.tvTradeQuotePositionYield = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_position_yield, "field 'tvTradeQuotePositionYield'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    TradeQuotePositionDetailFragment target = this.target;
    // Guards against a second unbind, which would otherwise quietly null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding and the fragment no longer refer to
    // each other or to the destroyed views.
    this.target = null;

    target.ivTicketAcctCountry = null;
    target.tvTicketAcctCountryLabel = null;
    target.tvTradeQuotePositionQtyLabel = null;
    target.tvTradeQuotePositionMarketCapLabel = null;
    target.tvTradeQuotePositionQty = null;
    target.tvTradeQuotePositionMarketCap = null;
    target.tvTradeQuotePositionAvailableQtyLabel = null;
    target.tvTradeQuotePositionAvailableQty = null;
    target.tvTradeQuotePositionYieldLabel = null;
    target.tvTradeQuotePositionYield = null;
  }
}
