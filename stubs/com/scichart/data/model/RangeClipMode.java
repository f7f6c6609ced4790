// Stand-in for SciChart's (commercial, not served) com.scichart.data.model.RangeClipMode: which
// bounds of a visible range are clipped to its limit.
package com.scichart.data.model;

public enum RangeClipMode {
    None,
    Min,
    Max,
    MinMax
}
