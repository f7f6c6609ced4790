// Stand-in for SciChart's (commercial, not served) com.scichart.charting.model.AnnotationCollection:
// the annotations placed on a surface.
package com.scichart.charting.model;

import com.scichart.charting.visuals.annotations.IAnnotation;

import java.util.ArrayList;

public class AnnotationCollection extends ArrayList<IAnnotation> {
}
