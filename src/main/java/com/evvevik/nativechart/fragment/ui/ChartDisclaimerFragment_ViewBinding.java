/*
 * Connects the fragment's five annotated text views to the views in an inflated layout and later
 * disconnects them. The constructor looks up each view by id and type, and unbind nulls those
 * fields and drops the target, so a second unbind fails.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class ChartDisclaimerFragment_ViewBinding implements Unbinder {
    private ChartDisclaimerFragment target;

    public ChartDisclaimerFragment_ViewBinding(ChartDisclaimerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.tvQuoteDisclaimerLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerLabel, "field 'tvQuoteDisclaimerLabel'", AutoResizeTextView.class);
        target.tvQuoteDisclaimerCountsLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerCountsLabel, "field 'tvQuoteDisclaimerCountsLabel'", AutoResizeTextView.class);
        target.tvQuoteDisclaimerCounts = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerCounts, "field 'tvQuoteDisclaimerCounts'", AutoResizeTextView.class);
        target.tvQuoteDisclaimerUpdateLabel = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerUpdateLabel, "field 'tvQuoteDisclaimerUpdateLabel'", AutoResizeTextView.class);
        target.tvQuoteDisclaimerUpdateValue = Utils.findRequiredViewAsType(source, R.id.tvQuoteDisclaimerUpdateValue, "field 'tvQuoteDisclaimerUpdateValue'", AutoResizeTextView.class);
    }

    @Override
    public void unbind() {
        ChartDisclaimerFragment target = this.target;
        // Nulling target before clearing the fields makes any repeat call throw instead of quietly
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvQuoteDisclaimerLabel = null;
        target.tvQuoteDisclaimerCountsLabel = null;
        target.tvQuoteDisclaimerCounts = null;
        target.tvQuoteDisclaimerUpdateLabel = null;
        target.tvQuoteDisclaimerUpdateValue = null;
    }
}
