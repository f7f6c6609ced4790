// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.visuals.renderableSeries.data.XyRenderPassData;

public class FastLineRenderableSeries extends XySeriesBase {

    public FastLineRenderableSeries() {
        super(new XyRenderPassData());
    }
}
