/*
 * Connects the fragment's three view fields to views found by id under the given root, and nulls
 * them again on unbind. The constructor fails through Utils.findRequiredViewAsType when a view is
 * missing or of the wrong type. The target is cleared before the fields, so a second unbind throws
 * IllegalStateException.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeQuoteTradeInfoFragment_ViewBinding implements Unbinder {
    private TradeQuoteTradeInfoFragment target;

    public TradeQuoteTradeInfoFragment_ViewBinding(TradeQuoteTradeInfoFragment target, View source) {
        this.target = target;

        // The quoted field name is what appears in the error raised when source lacks this view
        // id.
        target.btnTradeQuoteTradeInfoPosition = Utils.findRequiredViewAsType(source, R.id.btn_trade_quote_trade_info_position, "field 'btnTradeQuoteTradeInfoPosition'", Button.class);
        target.btnTradeQuoteTradeInfoTodayOrder = Utils.findRequiredViewAsType(source, R.id.btn_trade_quote_trade_info_today_order, "field 'btnTradeQuoteTradeInfoTodayOrder'", Button.class);
        target.flTradeQuoteTradeInfoFrame = Utils.findRequiredViewAsType(source, R.id.fl_trade_quote_trade_info_frame, "field 'flTradeQuoteTradeInfoFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TradeQuoteTradeInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnTradeQuoteTradeInfoPosition = null;
        target.btnTradeQuoteTradeInfoTodayOrder = null;
        target.flTradeQuoteTradeInfoFrame = null;
    }
}
