// Stand-in for SciChart's (commercial, not served) com.scichart.drawing.common.FontStyle: a text
// size and colour, kept for labels that the stand-in does not draw.
package com.scichart.drawing.common;

public class FontStyle {

    public final float textSize;
    public final int textColor;

    public FontStyle(float textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }
}
