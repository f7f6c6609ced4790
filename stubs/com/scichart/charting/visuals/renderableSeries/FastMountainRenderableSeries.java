// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.FastMountainRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.visuals.renderableSeries.data.XyRenderPassData;

public class FastMountainRenderableSeries extends XySeriesBase {

    private int areaTopColor;
    private int areaBottomColor;

    public FastMountainRenderableSeries() {
        super(new XyRenderPassData());
    }

    public void setAreaColors(int topColor, int bottomColor) {
        this.areaTopColor = topColor;
        this.areaBottomColor = bottomColor;
    }

    public int getAreaTopColor() {
        return areaTopColor;
    }

    public int getAreaBottomColor() {
        return areaBottomColor;
    }
}
