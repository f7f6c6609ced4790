// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.axes.VisibleRangeChangeListener.
package com.scichart.charting.visuals.axes;

import com.scichart.data.model.IRange;

public interface VisibleRangeChangeListener {

    void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimated);
}
