// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.IRenderableSeries: a data series as shown
// against one X and one Y axis of a surface.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.visuals.renderableSeries.data.RenderPassData;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.scichart.data.model.IRange;

public interface IRenderableSeries {

    IDataSeries getDataSeries();

    void setDataSeries(IDataSeries dataSeries);

    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    IPaletteProvider getPaletteProvider();

    void setPaletteProvider(IPaletteProvider paletteProvider);

    RenderPassData getCurrentRenderPassData();

    /**
     * Works out the points inside the visible X range (point indices, as on a category axis) and
     * has the palette provider colour them.
     */
    void prepareRenderPass(IRange xVisibleRange);
}
