// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.data.OhlcRenderPassData.
package com.scichart.charting.visuals.renderableSeries.data;

import com.scichart.core.model.DoubleValues;

public class OhlcRenderPassData extends RenderPassData {

    public final DoubleValues openValues = new DoubleValues();
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();
    public final DoubleValues closeValues = new DoubleValues();

    @Override
    public void clear() {
        super.clear();
        openValues.clear();
        highValues.clear();
        lowValues.clear();
        closeValues.clear();
    }
}
