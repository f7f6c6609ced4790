// Stand-in for SciChart's (commercial, not served) com.scichart.charting.modifiers.CursorModifier:
// keeps its settings; the stand-in shows no cursor.
package com.scichart.charting.modifiers;

public class CursorModifier extends ChartModifierBase {

    private boolean showTooltip = true;
    private int offset;

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    public boolean getShowTooltip() {
        return showTooltip;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
