/*
 * Connects the fragment's lvOrderDetail field to the lv_order_detail view in its inflated layout.
 * The lookup is required, so construction fails if that view is missing or is not a ListView.
 * unbind clears the field again.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeOrderHistoryDetailFragment_ViewBinding implements Unbinder {
  private TradeOrderHistoryDetailFragment target;

  public TradeOrderHistoryDetailFragment_ViewBinding(TradeOrderHistoryDetailFragment target,
      View source) {
    this.target = target;

    target.lvOrderDetail = Utils.findRequiredViewAsType(source, R.id.lv_order_detail, "field 'lvOrderDetail'", ListView.class);
  }

  @Override
  public void unbind() {
    TradeOrderHistoryDetailFragment target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvOrderDetail = null;
  }
}
