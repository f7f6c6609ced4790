// Stand-in for the common part of SciChart's (commercial, not served) XY series (line, mountain,
// column, impulse, scatter).
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.charting.visuals.renderableSeries.data.XyRenderPassData;

public abstract class XySeriesBase extends BaseRenderableSeries {

    protected XySeriesBase(XyRenderPassData renderPassData) {
        super(renderPassData);
    }

    @Override
    protected void addPoint(int index) {
        ((XyRenderPassData) renderPassData).yValues.add(valueOf(((IXyDataSeries) getDataSeries()).getYValues().get(index)));
    }
}
