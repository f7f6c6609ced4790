// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.HorizontalAnchorPoint: which side of a text annotation
// sits at X1.
package com.scichart.charting.visuals.annotations;

public enum HorizontalAnchorPoint {
    Left,
    Center,
    Right
}
