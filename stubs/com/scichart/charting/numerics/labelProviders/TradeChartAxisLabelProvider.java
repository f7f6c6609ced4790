// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelProvider: labels the point
// indices of a CategoryDateAxis with the dates of those points.
package com.scichart.charting.numerics.labelProviders;

import com.scichart.charting.visuals.axes.CategoryDateAxis;

public class TradeChartAxisLabelProvider extends LabelProviderBase {

    public TradeChartAxisLabelProvider() {
        this(new TradeChartAxisLabelFormatter());
    }

    public TradeChartAxisLabelProvider(ILabelFormatter formatter) {
        super(formatter);
    }

    /** A tick on a category axis is a point index: its label is that point's date. */
    @Override
    protected Comparable tickValue(double tick) {
        if (axis instanceof CategoryDateAxis) {
            return ((CategoryDateAxis) axis).indexToDate(tick);
        }
        return tick;
    }
}
