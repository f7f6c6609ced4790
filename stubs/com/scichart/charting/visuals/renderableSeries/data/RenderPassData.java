// Stand-in for SciChart's (commercial, not served) render pass data: the points of a series that
// fall inside the visible X range, as worked out before each render (the stand-in renders nothing
// with them; palette providers read them).
package com.scichart.charting.visuals.renderableSeries.data;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.IntegerRange;

public class RenderPassData {

    /** The X value (here the point index) of each visible point. */
    public final DoubleValues xValues = new DoubleValues();

    /** The index in the data series of each visible point. */
    public final IntegerValues indices = new IntegerValues();

    /** The first and last index of the visible points. */
    public final IntegerRange xPointRange = new IntegerRange(0, -1);

    public int pointsCount() {
        return indices.size();
    }

    public void clear() {
        xValues.clear();
        indices.clear();
        xPointRange.setMinMax(0, -1);
    }
}
