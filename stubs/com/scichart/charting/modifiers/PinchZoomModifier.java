// Stand-in for SciChart's (commercial, not served) com.scichart.charting.modifiers.PinchZoomModifier:
// keeps its settings.
package com.scichart.charting.modifiers;

import com.scichart.charting.Direction2D;

public class PinchZoomModifier extends ChartModifierBase {

    private Direction2D xyDirection = Direction2D.XyDirection;
    private boolean isUniformZoom;

    public Direction2D getXyDirection() {
        return xyDirection;
    }

    public void setXyDirection(Direction2D xyDirection) {
        this.xyDirection = xyDirection;
    }

    public boolean getIsUniformZoom() {
        return isUniformZoom;
    }

    public void setIsUniformZoom(boolean isUniformZoom) {
        this.isUniformZoom = isUniformZoom;
    }
}
