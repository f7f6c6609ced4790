// Stand-in for the ticks that a SciChart (commercial, not served) tick provider works out for its
// axis: the major and minor tick values.
package com.scichart.charting.numerics.tickProviders;

import com.scichart.core.model.DoubleValues;

public class AxisTicks {

    private final DoubleValues majorTicks = new DoubleValues();
    private final DoubleValues minorTicks = new DoubleValues();

    public DoubleValues getMajorTicks() {
        return majorTicks;
    }

    public DoubleValues getMinorTicks() {
        return minorTicks;
    }
}
