// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.rendering.RenderedMessage: sent to the modifiers of a surface after
// each render pass.
package com.scichart.charting.visuals.rendering;

import com.scichart.charting.visuals.ISciChartSurface;

public class RenderedMessage {

    private final ISciChartSurface surface;

    public RenderedMessage(ISciChartSurface surface) {
        this.surface = surface;
    }

    public ISciChartSurface getSurface() {
        return surface;
    }
}
