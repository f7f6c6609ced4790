// Stand-in for SciChart's (commercial, not served) com.scichart.charting.ClipMode: whether
// scrolling an axis stops at the extents of its data.
package com.scichart.charting;

public enum ClipMode {
    None,
    StretchAtExtents,
    ClipAtMin,
    ClipAtMax,
    ClipAtExtents
}
