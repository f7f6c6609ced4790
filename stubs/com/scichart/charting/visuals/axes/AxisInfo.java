// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.axes.AxisInfo:
// the value under a marker or cursor, as handed to a formatted-value provider.
package com.scichart.charting.visuals.axes;

public class AxisInfo {

    public String axisId;
    public Comparable dataValue;

    public AxisInfo(String axisId, Comparable dataValue) {
        this.axisId = axisId;
        this.dataValue = dataValue;
    }
}
