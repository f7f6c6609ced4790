// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.LineAnnotation: a line from (X1, Y1) to (X2, Y2).
package com.scichart.charting.visuals.annotations;

import com.scichart.drawing.common.PenStyle;

public class LineAnnotation extends AnnotationBase {

    private PenStyle stroke;

    public PenStyle getStroke() {
        return stroke;
    }

    public void setStroke(PenStyle stroke) {
        this.stroke = stroke;
    }
}
