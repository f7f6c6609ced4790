// Stand-in for SciChart's (commercial, not served) com.scichart.charting.Direction2D.
package com.scichart.charting;

public enum Direction2D {
    XDirection,
    YDirection,
    XyDirection
}
