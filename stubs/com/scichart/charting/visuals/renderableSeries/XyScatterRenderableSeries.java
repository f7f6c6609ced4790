// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.XyScatterRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.visuals.pointmarkers.IPointMarker;
import com.scichart.charting.visuals.renderableSeries.data.XyRenderPassData;

public class XyScatterRenderableSeries extends XySeriesBase {

    private IPointMarker pointMarker;

    public XyScatterRenderableSeries() {
        super(new XyRenderPassData());
    }

    public IPointMarker getPointMarker() {
        return pointMarker;
    }

    public void setPointMarker(IPointMarker pointMarker) {
        this.pointMarker = pointMarker;
    }
}
