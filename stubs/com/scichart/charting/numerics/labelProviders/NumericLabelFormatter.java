// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.labelProviders.NumericLabelFormatter: plain number labels.
package com.scichart.charting.numerics.labelProviders;

import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.core.utility.ComparableUtil;

import java.text.DecimalFormat;

public class NumericLabelFormatter implements ILabelFormatter {

    @Override
    public void update(IAxis axis) {
    }

    /** Up to four decimals, without trailing zeros. */
    @Override
    public CharSequence formatLabel(Comparable dataValue) {
        return new DecimalFormat("0.####").format(ComparableUtil.toDouble(dataValue));
    }

    @Override
    public CharSequence formatCursorLabel(Comparable dataValue) {
        return formatLabel(dataValue);
    }
}
