/*
 * Looks up the frame view by id when the fragment is bound and clears the field again when the
 * binding is released; unbind can run only once.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeToolFragment_ViewBinding implements Unbinder {
    private TradeToolFragment target;

    public TradeToolFragment_ViewBinding(TradeToolFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or has another type. The quoted field name goes into that
        // error message.
        target.lvTradeToolFrame = Utils.findRequiredViewAsType(source, R.id.lv_trade_tool_frame, "field 'lvTradeToolFrame'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TradeToolFragment target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvTradeToolFrame = null;
    }
}
