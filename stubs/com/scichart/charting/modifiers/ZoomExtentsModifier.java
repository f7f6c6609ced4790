// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.modifiers.ZoomExtentsModifier: keeps its settings.
package com.scichart.charting.modifiers;

import com.scichart.charting.Direction2D;

public class ZoomExtentsModifier extends ChartModifierBase {

    private Direction2D xyDirection = Direction2D.XyDirection;

    public Direction2D getXyDirection() {
        return xyDirection;
    }

    public void setXyDirection(Direction2D xyDirection) {
        this.xyDirection = xyDirection;
    }
}
