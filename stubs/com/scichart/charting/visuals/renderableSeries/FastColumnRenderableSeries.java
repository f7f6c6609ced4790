// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.visuals.renderableSeries.data.ColumnRenderPassData;

public class FastColumnRenderableSeries extends XySeriesBase {

    private double dataPointWidth = 0.4;
    private int fillColor;

    public FastColumnRenderableSeries() {
        super(new ColumnRenderPassData());
    }

    public double getDataPointWidth() {
        return dataPointWidth;
    }

    /** The share of the space of one point that a column takes. */
    public void setDataPointWidth(double dataPointWidth) {
        this.dataPointWidth = dataPointWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
