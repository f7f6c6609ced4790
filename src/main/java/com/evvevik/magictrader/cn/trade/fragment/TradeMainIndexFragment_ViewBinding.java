/*
 * Connects the fragment to its layout. The constructor finds the required llTradeMainIndexFrame
 * view by id and stores it in the fragment. unbind clears that field and the stored target, and
 * calling unbind a second time throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeMainIndexFragment_ViewBinding implements Unbinder {
  private TradeMainIndexFragment target;

  public TradeMainIndexFragment_ViewBinding(TradeMainIndexFragment target, View source) {
    this.target = target;

    target.llTradeMainIndexFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llTradeMainIndexFrame, "field 'llTradeMainIndexFrame'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TradeMainIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTradeMainIndexFrame = null;
  }
}
