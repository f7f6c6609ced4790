// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.IFormattedValueProvider: gives the label of an axis
// marker.
package com.scichart.charting.visuals.annotations;

import com.scichart.charting.visuals.axes.AxisInfo;

public interface IFormattedValueProvider {

    CharSequence formatValue(AxisInfo axisInfo);
}
