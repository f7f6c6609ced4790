/*
 * ButterKnife binder for ChartOrderTicketFragment: the constructor finds both FrameLayouts by id
 * and writes them into the fragment fields, failing at once if either view is absent. unbind
 * clears the fields and may run only once.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.nativechart.R;

public class ChartOrderTicketFragment_ViewBinding implements Unbinder {
    private ChartOrderTicketFragment target;

    public ChartOrderTicketFragment_ViewBinding(ChartOrderTicketFragment target, View source) {
        this.target = target;

        target.flChartOrderTicket = Utils.findRequiredViewAsType(source, R.id.fl_chart_order_ticket, "field 'flChartOrderTicket'", FrameLayout.class);
        target.flChartBidAsk = Utils.findRequiredViewAsType(source, R.id.fl_chart_bidask, "field 'flChartBidAsk'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ChartOrderTicketFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flChartOrderTicket = null;
        target.flChartBidAsk = null;
    }
}
