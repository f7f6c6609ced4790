// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.axes.AxisBase:
// keeps an axis's settings and visible range, works out its data range from the series of the
// surface it is added to, and its ticks and labels through the tick and label providers. It draws
// nothing.
package com.scichart.charting.visuals.axes;

import android.view.View;

import com.scichart.charting.ClipMode;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.charting.numerics.labelProviders.LabelProviderBase;
import com.scichart.charting.numerics.tickProviders.TickProvider;
import com.scichart.charting.visuals.ISciChartSurface;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.data.model.DoubleRange;
import com.scichart.data.model.IRange;
import com.scichart.data.model.RangeClipMode;
import com.scichart.drawing.common.FontStyle;

import java.util.List;

public abstract class AxisBase implements IAxis {

    public static final String DEFAULT_AXIS_ID = "DefaultAxisId";

    private String axisId = DEFAULT_AXIS_ID;
    private IRange visibleRange = new DoubleRange();
    private DoubleRange growBy = new DoubleRange(0d, 0d);
    private IRange visibleRangeLimit = null;
    private RangeClipMode visibleRangeLimitMode = RangeClipMode.MinMax;
    private AutoRange autoRange = AutoRange.Once;
    private LabelProviderBase labelProvider;
    private TickProvider tickProvider;
    private FontStyle tickLabelStyle;
    private VisibleRangeChangeListener visibleRangeChangeListener;
    private Comparable minimalZoomConstrain;
    private Comparable majorDelta;
    private int visibility = View.VISIBLE;
    private ISciChartSurface parentSurface;
    private boolean horizontal = true;

    protected AxisBase(TickProvider tickProvider, LabelProviderBase labelProvider) {
        setTickProvider(tickProvider);
        setLabelProvider(labelProvider);
    }

    /** Called when the axis is added to a surface, as an X axis (horizontal) or a Y axis. */
    public void attachTo(ISciChartSurface surface, boolean horizontal) {
        this.parentSurface = surface;
        this.horizontal = horizontal;
    }

    public void detach() {
        this.parentSurface = null;
    }

    public ISciChartSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public String getAxisId() {
        return axisId;
    }

    public void setAxisId(String axisId) {
        this.axisId = axisId;
    }

    @Override
    public IRange getVisibleRange() {
        return visibleRange;
    }

    /** Clips the range to the limit, keeps it and tells the listener when it changed. */
    @Override
    public void setVisibleRange(IRange range) {
        IRange oldRange = this.visibleRange;
        if (visibleRangeLimit != null && range.isDefined()) {
            if (visibleRangeLimitMode == RangeClipMode.Min || visibleRangeLimitMode == RangeClipMode.MinMax) {
                range.setMinMaxDouble(Math.max(range.getMinAsDouble(), visibleRangeLimit.getMinAsDouble()), range.getMaxAsDouble());
            }
            if (visibleRangeLimitMode == RangeClipMode.Max || visibleRangeLimitMode == RangeClipMode.MinMax) {
                range.setMinMaxDouble(range.getMinAsDouble(), Math.min(range.getMaxAsDouble(), visibleRangeLimit.getMaxAsDouble()));
            }
        }
        this.visibleRange = range;
        boolean same = oldRange != null && oldRange.isDefined() && range.isDefined()
                && oldRange.getMinAsDouble() == range.getMinAsDouble() && oldRange.getMaxAsDouble() == range.getMaxAsDouble();
        if (visibleRangeChangeListener != null && !same) {
            visibleRangeChangeListener.onVisibleRangeChanged(this, oldRange, range, false);
        }
    }

    public DoubleRange getGrowBy() {
        return growBy;
    }

    public void setGrowBy(DoubleRange growBy) {
        this.growBy = growBy;
    }

    public IRange getVisibleRangeLimit() {
        return visibleRangeLimit;
    }

    public void setVisibleRangeLimit(IRange visibleRangeLimit) {
        this.visibleRangeLimit = visibleRangeLimit;
    }

    @Override
    public void setVisibleRangeLimitMode(RangeClipMode mode) {
        this.visibleRangeLimitMode = mode;
    }

    public AutoRange getAutoRange() {
        return autoRange;
    }

    public void setAutoRange(AutoRange autoRange) {
        this.autoRange = autoRange;
    }

    @Override
    public LabelProviderBase getLabelProvider() {
        return labelProvider;
    }

    public void setLabelProvider(LabelProviderBase labelProvider) {
        this.labelProvider = labelProvider;
        if (labelProvider != null) {
            labelProvider.attachTo(this);
        }
    }

    @Override
    public TickProvider getTickProvider() {
        return tickProvider;
    }

    @Override
    public void setTickProvider(TickProvider tickProvider) {
        this.tickProvider = tickProvider;
        if (tickProvider != null) {
            tickProvider.attachTo(this);
        }
    }

    public FontStyle getTickLabelStyle() {
        return tickLabelStyle;
    }

    @Override
    public void setTickLabelStyle(FontStyle style) {
        this.tickLabelStyle = style;
    }

    @Override
    public void setVisibleRangeChangeListener(VisibleRangeChangeListener listener) {
        this.visibleRangeChangeListener = listener;
    }

    public Comparable getMinimalZoomConstrain() {
        return minimalZoomConstrain;
    }

    @Override
    public void setMinimalZoomConstrain(Comparable constrain) {
        this.minimalZoomConstrain = constrain;
    }

    @Override
    public Comparable getMajorDelta() {
        return majorDelta;
    }

    @Override
    public void setMajorDelta(Comparable delta) {
        this.majorDelta = delta;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public boolean isHorizontalAxis() {
        return horizontal;
    }

    @Override
    public boolean isValidRange(IRange range) {
        return range != null && range.isDefined();
    }

    /**
     * An X axis spans the point indices of its series (see CategoryDateAxis); a Y axis spans the
     * lowest to the highest value of the series drawn against it. NaN values are skipped; no data
     * gives an undefined range.
     */
    @Override
    public IRange getDataRange() {
        double min = Double.NaN;
        double max = Double.NaN;
        if (parentSurface != null) {
            for (IRenderableSeries series : parentSurface.getRenderableSeries()) {
                String seriesAxisId = horizontal ? series.getXAxisId() : series.getYAxisId();
                IDataSeries dataSeries = series.getDataSeries();
                if (dataSeries == null || !axisId.equals(seriesAxisId)) {
                    continue;
                }
                double[] extent = horizontal ? xExtent(dataSeries) : yExtent(dataSeries);
                if (extent != null) {
                    min = Double.isNaN(min) ? extent[0] : Math.min(min, extent[0]);
                    max = Double.isNaN(max) ? extent[1] : Math.max(max, extent[1]);
                }
            }
        }
        return new DoubleRange(min, max);
    }

    /** The extent of a series along this axis when it is an X axis; null when it has no points. */
    protected abstract double[] xExtent(IDataSeries dataSeries);

    private static double[] yExtent(IDataSeries dataSeries) {
        double[] extent = null;
        if (dataSeries instanceof IOhlcDataSeries) {
            IOhlcDataSeries ohlc = (IOhlcDataSeries) dataSeries;
            extent = extend(extent, ohlc.getLowValues());
            extent = extend(extent, ohlc.getHighValues());
        } else if (dataSeries instanceof IXyDataSeries) {
            extent = extend(extent, ((IXyDataSeries) dataSeries).getYValues());
        }
        return extent;
    }

    private static double[] extend(double[] extent, List<?> values) {
        for (Object value : values) {
            double v = value == null ? Double.NaN : ((Number) value).doubleValue();
            if (Double.isNaN(v)) {
                continue;
            }
            if (extent == null) {
                extent = new double[] { v, v };
            } else {
                extent[0] = Math.min(extent[0], v);
                extent[1] = Math.max(extent[1], v);
            }
        }
        return extent;
    }

    /** The data range widened on each side by the growBy fractions of its span. */
    public IRange getGrownDataRange() {
        IRange data = getDataRange();
        if (!data.isDefined()) {
            return data;
        }
        double diff = data.getMaxAsDouble() - data.getMinAsDouble();
        return new DoubleRange(data.getMinAsDouble() - diff * growBy.getMinAsDouble(),
                data.getMaxAsDouble() + diff * growBy.getMaxAsDouble());
    }

    public void zoomExtents() {
        IRange grown = getGrownDataRange();
        if (grown.isDefined()) {
            setVisibleRange(grown);
        }
    }

    /**
     * Fits the visible range to the data (always, or once while it is still undefined), then
     * works out the ticks and, when there are any, their labels.
     */
    @Override
    public void invalidateElement() {
        if (autoRange == AutoRange.Always || (autoRange == AutoRange.Once && !visibleRange.isDefined())) {
            zoomExtents();
        }
        if (tickProvider != null && visibleRange.isDefined()) {
            tickProvider.update();
            if (labelProvider != null && tickProvider.getTicks().getMajorTicks().size() > 0) {
                labelProvider.update();
            }
        }
    }

    /**
     * Positive pixels move the range towards lower values by the same share of the span as of
     * the axis's size in pixels. With ClipMode.ClipAtExtents it moves no further than the data.
     */
    @Override
    public void scroll(float pixels, ClipMode clipMode) {
        int size = parentSurface == null ? 0 : (horizontal ? parentSurface.getWidth() : parentSurface.getHeight());
        if (size <= 0 || !visibleRange.isDefined()) {
            return;
        }
        double min = visibleRange.getMinAsDouble();
        double max = visibleRange.getMaxAsDouble();
        double shift = pixels / size * (max - min);
        IRange data = getDataRange();
        if (clipMode == ClipMode.ClipAtExtents && data.isDefined()) {
            // No further than the edge of the data; a range already past it stays where it is.
            if (shift > 0) {
                shift = Math.min(shift, Math.max(0, min - data.getMinAsDouble()));
            } else {
                shift = Math.max(shift, Math.min(0, max - data.getMaxAsDouble()));
            }
        }
        double newMin = min - shift;
        double newMax = max - shift;
        setVisibleRange(new DoubleRange(newMin, newMax));
    }
}
