// Stand-in for SciChart's (commercial, not served) com.scichart.charting.model.AxisCollection: the
// X or Y axes of a surface; an axis added here is attached to the surface.
package com.scichart.charting.model;

import com.scichart.charting.visuals.ISciChartSurface;
import com.scichart.charting.visuals.axes.AxisBase;
import com.scichart.charting.visuals.axes.IAxis;

import java.util.ArrayList;

public class AxisCollection extends ArrayList<IAxis> {

    private final ISciChartSurface surface;
    private final boolean horizontal;

    public AxisCollection(ISciChartSurface surface, boolean horizontal) {
        this.surface = surface;
        this.horizontal = horizontal;
    }

    @Override
    public boolean add(IAxis axis) {
        if (axis instanceof AxisBase) {
            ((AxisBase) axis).attachTo(surface, horizontal);
        }
        return super.add(axis);
    }
}
