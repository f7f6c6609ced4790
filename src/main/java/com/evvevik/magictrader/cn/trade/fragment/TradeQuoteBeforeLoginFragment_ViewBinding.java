/*
 * Connects TradeQuoteBeforeLoginFragment's label and container fields to views in its inflated
 * layout, and clears them again. Both lookups are required, so construction fails if either id is
 * missing or has another view type.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeQuoteBeforeLoginFragment_ViewBinding implements Unbinder {
  private TradeQuoteBeforeLoginFragment target;

  public TradeQuoteBeforeLoginFragment_ViewBinding(TradeQuoteBeforeLoginFragment target,
      View source) {
    this.target = target;

    target.tvTradeQuoteBeforeLoginLabel = Utils.findRequiredViewAsType(source, R.id.tv_trade_quote_before_login_label, "field 'tvTradeQuoteBeforeLoginLabel'", AutoResizeTextView.class);
    target.llTradeQuoteBeforeLogin = Utils.findRequiredViewAsType(source, R.id.ll_trade_quote_before_login, "field 'llTradeQuoteBeforeLogin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TradeQuoteBeforeLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw at the check above, so bindings are
    // released only once.
    this.target = null;

    target.tvTradeQuoteBeforeLoginLabel = null;
    target.llTradeQuoteBeforeLogin = null;
  }
}
