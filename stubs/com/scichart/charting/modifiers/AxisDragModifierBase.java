// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.modifiers.AxisDragModifierBase: keeps its drag settings.
package com.scichart.charting.modifiers;

import com.scichart.charting.ClipMode;

public abstract class AxisDragModifierBase extends ChartModifierBase {

    public enum AxisDragMode {
        Scale,
        Pan
    }

    private AxisDragMode dragMode = AxisDragMode.Scale;
    private ClipMode clipModeX = ClipMode.None;

    public AxisDragMode getDragMode() {
        return dragMode;
    }

    public void setDragMode(AxisDragMode dragMode) {
        this.dragMode = dragMode;
    }

    public ClipMode getClipModeX() {
        return clipModeX;
    }

    public void setClipModeX(ClipMode clipModeX) {
        this.clipModeX = clipModeX;
    }
}
