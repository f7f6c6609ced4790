// Stand-in for SciChart's (commercial, not served) render pass data of XY series.
package com.scichart.charting.visuals.renderableSeries.data;

import com.scichart.core.model.DoubleValues;

public class XyRenderPassData extends RenderPassData {

    public final DoubleValues yValues = new DoubleValues();

    @Override
    public void clear() {
        super.clear();
        yValues.clear();
    }
}
