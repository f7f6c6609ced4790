// Stand-in for SciChart's (commercial, not served) com.scichart.drawing.common.PenStyle: how a
// line is stroked. It is only kept, never drawn.
package com.scichart.drawing.common;

public abstract class PenStyle {

    public final boolean antiAliasing;
    public final float thickness;
    public final float[] strokeDashArray;

    public PenStyle(boolean antiAliasing, float thickness, float[] strokeDashArray) {
        this.antiAliasing = antiAliasing;
        this.thickness = thickness;
        this.strokeDashArray = strokeDashArray;
    }

    public abstract int getColor();

    public abstract boolean isVisible();
}
