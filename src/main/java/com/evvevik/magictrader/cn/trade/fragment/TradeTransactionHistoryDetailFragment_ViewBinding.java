/*
 * Looks up the list view by id when the detail fragment is bound and sets the field back to null
 * on unbind, which may be called only once.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeTransactionHistoryDetailFragment_ViewBinding implements Unbinder {
    private TradeTransactionHistoryDetailFragment target;

    public TradeTransactionHistoryDetailFragment_ViewBinding(TradeTransactionHistoryDetailFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or isn't a ListView. The quoted field name is used in that
        // error.
        target.lvOrderDetail = Utils.findRequiredViewAsType(source, R.id.lv_order_detail, "field 'lvOrderDetail'", ListView.class);
    }

    @Override
    public void unbind() {
        TradeTransactionHistoryDetailFragment target = this.target;
        // Clearing target first makes any second unbind call throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvOrderDetail = null;
    }
}
