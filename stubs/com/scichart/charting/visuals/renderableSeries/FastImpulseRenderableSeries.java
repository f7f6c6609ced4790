// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.FastImpulseRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.visuals.renderableSeries.data.XyRenderPassData;

public class FastImpulseRenderableSeries extends XySeriesBase {

    public FastImpulseRenderableSeries() {
        super(new XyRenderPassData());
    }
}
