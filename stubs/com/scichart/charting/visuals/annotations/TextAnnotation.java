// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.annotations.TextAnnotation: a text placed at (X1, Y1).
package com.scichart.charting.visuals.annotations;

import com.scichart.drawing.common.FontStyle;

public class TextAnnotation extends AnnotationBase {

    private CharSequence text;
    private FontStyle fontStyle;
    private HorizontalAnchorPoint horizontalAnchorPoint = HorizontalAnchorPoint.Left;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public HorizontalAnchorPoint getHorizontalAnchorPoint() {
        return horizontalAnchorPoint;
    }

    public void setHorizontalAnchorPoint(HorizontalAnchorPoint horizontalAnchorPoint) {
        this.horizontalAnchorPoint = horizontalAnchorPoint;
    }
}
