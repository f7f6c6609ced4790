package com.evvevik.nativechart.serieskey;

import com.evvevik.nativechart.chartype.ChartType;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;

/**
 * What SeriesUtil needs to build one renderable series: its chart type, the axes it is drawn
 * against, its data, and how it is coloured. The fill mask is ANDed with the fill colour, e.g.
 * 0x55FFFFFF makes a mountain area translucent.
 */
public class SeriesSpec {
    private final ChartType chartType;
    private final String xAxisId;
    private final String yAxisId;
    private final IDataSeries dataSeries;
    private final IPaletteProvider paletteProvider;
    private final int strokeColor;
    private final float strokeThickness;
    private final int fillColor;
    private final int fillMask;

    public SeriesSpec(ChartType chartType, String xAxisId, String yAxisId, IDataSeries dataSeries,
            IPaletteProvider paletteProvider, int strokeColor, float strokeThickness, int fillColor, int fillMask) {
        this.chartType = chartType;
        this.xAxisId = xAxisId;
        this.yAxisId = yAxisId;
        this.dataSeries = dataSeries;
        this.paletteProvider = paletteProvider;
        this.strokeColor = strokeColor;
        this.strokeThickness = strokeThickness;
        this.fillColor = fillColor;
        this.fillMask = fillMask;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public String getXAxisId() {
        return xAxisId;
    }

    public String getYAxisId() {
        return yAxisId;
    }

    public IDataSeries getDataSeries() {
        return dataSeries;
    }

    public IPaletteProvider getPaletteProvider() {
        return paletteProvider;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeThickness() {
        return strokeThickness;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillMask() {
        return fillMask;
    }
}
