// Stand-in for the common part of SciChart's (commercial, not served) OHLC and candlestick series.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.visuals.renderableSeries.data.OhlcRenderPassData;

public abstract class OhlcSeriesBase extends BaseRenderableSeries {

    private double dataPointWidth = 0.8;

    protected OhlcSeriesBase() {
        super(new OhlcRenderPassData());
    }

    public double getDataPointWidth() {
        return dataPointWidth;
    }

    /** The share of the space of one point that a bar takes. */
    public void setDataPointWidth(double dataPointWidth) {
        this.dataPointWidth = dataPointWidth;
    }

    @Override
    protected void addPoint(int index) {
        IOhlcDataSeries series = (IOhlcDataSeries) getDataSeries();
        OhlcRenderPassData data = (OhlcRenderPassData) renderPassData;
        data.openValues.add(valueOf(series.getOpenValues().get(index)));
        data.highValues.add(valueOf(series.getHighValues().get(index)));
        data.lowValues.add(valueOf(series.getLowValues().get(index)));
        data.closeValues.add(valueOf(series.getCloseValues().get(index)));
    }
}
