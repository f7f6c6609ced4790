// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.axes.CategoryDateAxis: an X axis that places the points of its
// series one per index, whatever their dates, and labels each index with the date of that point.
package com.scichart.charting.visuals.axes;

import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelProvider;
import com.scichart.charting.numerics.tickProviders.CategoryTickProvider;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;

import java.util.Date;
import java.util.List;

public class CategoryDateAxis extends AxisBase {

    public CategoryDateAxis() {
        super(new CategoryTickProvider(), new TradeChartAxisLabelProvider());
    }

    @Override
    protected double[] xExtent(IDataSeries dataSeries) {
        int count = dataSeries.getCount();
        return count == 0 ? null : new double[] { 0, count - 1 };
    }

    /**
     * The date of the point at the (rounded) index in the first series drawn against this axis,
     * clamped to its points; null when there is none.
     */
    public Date indexToDate(double index) {
        if (getParentSurface() == null) {
            return null;
        }
        for (IRenderableSeries series : getParentSurface().getRenderableSeries()) {
            if (series.getDataSeries() != null && getAxisId().equals(series.getXAxisId())) {
                List<?> xValues = series.getDataSeries().getXValues();
                if (xValues.isEmpty()) {
                    continue;
                }
                int i = (int) Math.max(0, Math.min(xValues.size() - 1, Math.round(index)));
                return (Date) xValues.get(i);
            }
        }
        return null;
    }
}
