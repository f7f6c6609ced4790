// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.axes.NumericAxis:
// a value axis with numeric ticks and labels.
package com.scichart.charting.visuals.axes;

import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.numerics.labelProviders.NumericLabelProvider;
import com.scichart.charting.numerics.tickProviders.NumericTickProvider;

public class NumericAxis extends AxisBase {

    public NumericAxis() {
        super(new NumericTickProvider(), new NumericLabelProvider());
    }

    @Override
    protected double[] xExtent(IDataSeries dataSeries) {
        double[] extent = null;
        for (Object x : dataSeries.getXValues()) {
            double v = ((Number) x).doubleValue();
            if (extent == null) {
                extent = new double[] { v, v };
            } else {
                extent[0] = Math.min(extent[0], v);
                extent[1] = Math.max(extent[1], v);
            }
        }
        return extent;
    }
}
