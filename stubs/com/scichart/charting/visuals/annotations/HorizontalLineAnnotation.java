// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.HorizontalLineAnnotation: a line across the surface at
// Y1.
package com.scichart.charting.visuals.annotations;

public class HorizontalLineAnnotation extends LineAnnotation {
}
