// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.AxisMarkerAnnotation: a labelled marker on the Y axis
// at Y1.
package com.scichart.charting.visuals.annotations;

import com.scichart.drawing.common.FontStyle;

public class AxisMarkerAnnotation extends AnnotationBase {

    private int backgroundColor;
    private FontStyle fontStyle;
    private IFormattedValueProvider formattedValueProvider;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setFormattedValueProvider(IFormattedValueProvider formattedValueProvider) {
        this.formattedValueProvider = formattedValueProvider;
    }
}
