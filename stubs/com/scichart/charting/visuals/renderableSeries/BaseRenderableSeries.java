// Stand-in for the common part of SciChart's (commercial, not served) renderable series: keeps the
// data series, axis ids, palette provider and stroke, and the data of the last render pass.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.visuals.axes.AxisBase;
import com.scichart.charting.visuals.renderableSeries.data.RenderPassData;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.scichart.data.model.IRange;

public abstract class BaseRenderableSeries implements IRenderableSeries {

    private IDataSeries dataSeries;
    private String xAxisId = AxisBase.DEFAULT_AXIS_ID;
    private String yAxisId = AxisBase.DEFAULT_AXIS_ID;
    private IPaletteProvider paletteProvider;
    private int strokeColor;
    private float strokeThickness = 1f;

    protected final RenderPassData renderPassData;

    protected BaseRenderableSeries(RenderPassData renderPassData) {
        this.renderPassData = renderPassData;
    }

    @Override
    public IDataSeries getDataSeries() {
        return dataSeries;
    }

    @Override
    public void setDataSeries(IDataSeries dataSeries) {
        this.dataSeries = dataSeries;
    }

    @Override
    public String getXAxisId() {
        return xAxisId;
    }

    @Override
    public void setXAxisId(String xAxisId) {
        this.xAxisId = xAxisId;
    }

    @Override
    public String getYAxisId() {
        return yAxisId;
    }

    @Override
    public void setYAxisId(String yAxisId) {
        this.yAxisId = yAxisId;
    }

    @Override
    public IPaletteProvider getPaletteProvider() {
        return paletteProvider;
    }

    @Override
    public void setPaletteProvider(IPaletteProvider paletteProvider) {
        if (this.paletteProvider != null) {
            this.paletteProvider.onDetached();
        }
        this.paletteProvider = paletteProvider;
        if (paletteProvider != null) {
            paletteProvider.onAttached(this);
        }
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeThickness() {
        return strokeThickness;
    }

    public void setStrokeStyle(int color, float thickness) {
        this.strokeColor = color;
        this.strokeThickness = thickness;
    }

    @Override
    public RenderPassData getCurrentRenderPassData() {
        return renderPassData;
    }

    /** An undefined range shows every point. */
    @Override
    public void prepareRenderPass(IRange xVisibleRange) {
        renderPassData.clear();
        if (dataSeries == null) {
            return;
        }
        int count = dataSeries.getCount();
        int first = 0;
        int last = count - 1;
        if (xVisibleRange != null && xVisibleRange.isDefined()) {
            first = Math.max(first, (int) Math.ceil(xVisibleRange.getMinAsDouble()));
            last = Math.min(last, (int) Math.floor(xVisibleRange.getMaxAsDouble()));
        }
        for (int i = first; i <= last; i++) {
            renderPassData.indices.add(i);
            renderPassData.xValues.add(i);
            addPoint(i);
        }
        if (first <= last) {
            renderPassData.xPointRange.setMinMax(first, last);
        }
        if (paletteProvider != null && renderPassData.pointsCount() > 0) {
            paletteProvider.update();
        }
    }

    /** Copies the values of one data point into the render pass data. */
    protected abstract void addPoint(int index);

    protected static double valueOf(Object value) {
        return value == null ? Double.NaN : ((Number) value).doubleValue();
    }
}
