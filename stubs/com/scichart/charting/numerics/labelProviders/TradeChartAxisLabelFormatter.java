// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelFormatter: date labels.
package com.scichart.charting.numerics.labelProviders;

import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.core.utility.ComparableUtil;

import java.text.SimpleDateFormat;

public class TradeChartAxisLabelFormatter implements ILabelFormatter {

    @Override
    public void update(IAxis axis) {
    }

    @Override
    public CharSequence formatLabel(Comparable dataValue) {
        return new SimpleDateFormat("yyyy/MM/dd").format(ComparableUtil.toDate(dataValue));
    }

    @Override
    public CharSequence formatCursorLabel(Comparable dataValue) {
        return formatLabel(dataValue);
    }
}
