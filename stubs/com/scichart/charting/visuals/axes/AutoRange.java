// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.axes.AutoRange:
// when an axis fits its visible range to the data.
package com.scichart.charting.visuals.axes;

public enum AutoRange {
    Once,
    Always,
    Never
}
