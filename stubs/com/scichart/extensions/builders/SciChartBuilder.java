// Stand-in for SciChart's (commercial, not served)
// com.scichart.extensions.builders.SciChartBuilder: fluent builders for the stand-in's axes,
// series, data series, annotations, point markers and modifier groups.
package com.scichart.extensions.builders;

import android.content.Context;

import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.ChartModifierBase;
import com.scichart.charting.modifiers.ModifierGroup;
import com.scichart.charting.modifiers.PinchZoomModifier;
import com.scichart.charting.modifiers.XAxisDragModifier;
import com.scichart.charting.modifiers.ZoomExtentsModifier;
import com.scichart.charting.numerics.labelProviders.LabelProviderBase;
import com.scichart.charting.visuals.annotations.AnnotationBase;
import com.scichart.charting.visuals.annotations.AxisMarkerAnnotation;
import com.scichart.charting.visuals.annotations.HorizontalLineAnnotation;
import com.scichart.charting.visuals.annotations.LineAnnotation;
import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.AxisBase;
import com.scichart.charting.visuals.axes.CategoryDateAxis;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.charting.visuals.pointmarkers.IPointMarker;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastImpulseRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastMountainRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastOhlcRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.XyScatterRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.scichart.data.model.DoubleRange;
import com.scichart.data.model.IRange;
import com.scichart.drawing.common.PenStyle;

public class SciChartBuilder {

    private static final SciChartBuilder INSTANCE = new SciChartBuilder();

    private Context context;

    private SciChartBuilder() {
    }

    /** Keeps the context of the screen that builds charts until dispose. */
    public static void init(Context context) {
        INSTANCE.context = context;
    }

    public static void dispose() {
        INSTANCE.context = null;
    }

    public static SciChartBuilder instance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public AxisBuilder<CategoryDateAxis> newCategoryDateAxis() {
        return new AxisBuilder<CategoryDateAxis>(new CategoryDateAxis());
    }

    public AxisBuilder<NumericAxis> newNumericAxis() {
        return new AxisBuilder<NumericAxis>(new NumericAxis());
    }

    public SeriesBuilder<FastCandlestickRenderableSeries> newCandlestickSeries() {
        return new SeriesBuilder<FastCandlestickRenderableSeries>(new FastCandlestickRenderableSeries());
    }

    public SeriesBuilder<FastOhlcRenderableSeries> newOhlcSeries() {
        return new SeriesBuilder<FastOhlcRenderableSeries>(new FastOhlcRenderableSeries());
    }

    public SeriesBuilder<FastColumnRenderableSeries> newColumnSeries() {
        return new SeriesBuilder<FastColumnRenderableSeries>(new FastColumnRenderableSeries());
    }

    public SeriesBuilder<FastLineRenderableSeries> newLineSeries() {
        return new SeriesBuilder<FastLineRenderableSeries>(new FastLineRenderableSeries());
    }

    public SeriesBuilder<FastMountainRenderableSeries> newMountainSeries() {
        return new SeriesBuilder<FastMountainRenderableSeries>(new FastMountainRenderableSeries());
    }

    public SeriesBuilder<FastImpulseRenderableSeries> newImpulseSeries() {
        return new SeriesBuilder<FastImpulseRenderableSeries>(new FastImpulseRenderableSeries());
    }

    public SeriesBuilder<XyScatterRenderableSeries> newScatterSeries() {
        return new SeriesBuilder<XyScatterRenderableSeries>(new XyScatterRenderableSeries());
    }

    public <T extends IPointMarker> PointMarkerBuilder<T> newPointMarker(T pointMarker) {
        return new PointMarkerBuilder<T>(pointMarker);
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<TX, TY>(new XyDataSeries<TX, TY>(xType, yType));
    }

    public AnnotationBuilder<AxisMarkerAnnotation> newAxisMarkerAnnotation() {
        return new AnnotationBuilder<AxisMarkerAnnotation>(new AxisMarkerAnnotation());
    }

    public AnnotationBuilder<HorizontalLineAnnotation> newHorizontalLineAnnotation() {
        return new AnnotationBuilder<HorizontalLineAnnotation>(new HorizontalLineAnnotation());
    }

    public ModifierGroupBuilder newModifierGroup() {
        return new ModifierGroupBuilder();
    }

    public static class AxisBuilder<T extends AxisBase> {
        private final T axis;

        AxisBuilder(T axis) {
            this.axis = axis;
        }

        public AxisBuilder<T> withAxisId(String axisId) {
            axis.setAxisId(axisId);
            return this;
        }

        public AxisBuilder<T> withVisibleRange(IRange visibleRange) {
            axis.setVisibleRange(visibleRange);
            return this;
        }

        public AxisBuilder<T> withAutoRangeMode(AutoRange autoRange) {
            axis.setAutoRange(autoRange);
            return this;
        }

        public AxisBuilder<T> withLabelProvider(LabelProviderBase labelProvider) {
            axis.setLabelProvider(labelProvider);
            return this;
        }

        public AxisBuilder<T> withGrowBy(DoubleRange growBy) {
            axis.setGrowBy(growBy);
            return this;
        }

        public AxisBuilder<T> withVisibleRangeLimit(double min, double max) {
            axis.setVisibleRangeLimit(new DoubleRange(min, max));
            return this;
        }

        public AxisBuilder<T> withVisibility(int visibility) {
            axis.setVisibility(visibility);
            return this;
        }

        public T build() {
            return axis;
        }
    }

    /** One builder for every series type; a setting a type does not have is left out. */
    public static class SeriesBuilder<T extends BaseRenderableSeries> {
        private final T series;

        SeriesBuilder(T series) {
            this.series = series;
        }

        public SeriesBuilder<T> withXAxisId(String xAxisId) {
            series.setXAxisId(xAxisId);
            return this;
        }

        public SeriesBuilder<T> withYAxisId(String yAxisId) {
            series.setYAxisId(yAxisId);
            return this;
        }

        public SeriesBuilder<T> withDataSeries(IDataSeries dataSeries) {
            series.setDataSeries(dataSeries);
            return this;
        }

        public SeriesBuilder<T> withPaletteProvider(IPaletteProvider paletteProvider) {
            series.setPaletteProvider(paletteProvider);
            return this;
        }

        public SeriesBuilder<T> withStrokeStyle(int color, float thickness) {
            series.setStrokeStyle(color, thickness);
            return this;
        }

        public SeriesBuilder<T> withStrokeStyle(int color) {
            return withStrokeStyle(color, 1f);
        }

        public SeriesBuilder<T> withFillColor(int color) {
            if (series instanceof FastColumnRenderableSeries) {
                ((FastColumnRenderableSeries) series).setFillColor(color);
            }
            return this;
        }

        public SeriesBuilder<T> withAreaFillLinearGradientColors(int topColor, int bottomColor) {
            if (series instanceof FastMountainRenderableSeries) {
                ((FastMountainRenderableSeries) series).setAreaColors(topColor, bottomColor);
            }
            return this;
        }

        public SeriesBuilder<T> withPointMarker(IPointMarker pointMarker) {
            if (series instanceof XyScatterRenderableSeries) {
                ((XyScatterRenderableSeries) series).setPointMarker(pointMarker);
            }
            return this;
        }

        public T build() {
            return series;
        }
    }

    public static class PointMarkerBuilder<T extends IPointMarker> {
        private final T pointMarker;

        PointMarkerBuilder(T pointMarker) {
            this.pointMarker = pointMarker;
        }

        public PointMarkerBuilder<T> withSize(int width, int height) {
            pointMarker.setSize(width, height);
            return this;
        }

        public PointMarkerBuilder<T> withStroke(int color, float thickness) {
            pointMarker.setStroke(color, thickness);
            return this;
        }

        public PointMarkerBuilder<T> withFill(int color) {
            pointMarker.setFill(color);
            return this;
        }

        public T build() {
            return pointMarker;
        }
    }

    public static class XyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> {
        private final XyDataSeries<TX, TY> dataSeries;

        XyDataSeriesBuilder(XyDataSeries<TX, TY> dataSeries) {
            this.dataSeries = dataSeries;
        }

        public XyDataSeriesBuilder<TX, TY> withSeriesName(String seriesName) {
            dataSeries.setSeriesName(seriesName);
            return this;
        }

        public XyDataSeries<TX, TY> build() {
            return dataSeries;
        }
    }

    /** One builder for the annotation types; a setting a type does not have is left out. */
    public static class AnnotationBuilder<T extends AnnotationBase> {
        private final T annotation;

        AnnotationBuilder(T annotation) {
            this.annotation = annotation;
        }

        public AnnotationBuilder<T> withXAxisId(String xAxisId) {
            annotation.setXAxisId(xAxisId);
            return this;
        }

        public AnnotationBuilder<T> withYAxisId(String yAxisId) {
            annotation.setYAxisId(yAxisId);
            return this;
        }

        public AnnotationBuilder<T> withY1(Comparable y1) {
            annotation.setY1(y1);
            return this;
        }

        /** The Y of a horizontal line. */
        public AnnotationBuilder<T> withYValue(Comparable y) {
            annotation.setY1(y);
            return this;
        }

        public AnnotationBuilder<T> withBackgroundColor(int color) {
            if (annotation instanceof AxisMarkerAnnotation) {
                ((AxisMarkerAnnotation) annotation).setBackgroundColor(color);
            }
            return this;
        }

        public AnnotationBuilder<T> withStroke(PenStyle stroke) {
            if (annotation instanceof LineAnnotation) {
                ((LineAnnotation) annotation).setStroke(stroke);
            }
            return this;
        }

        public T build() {
            return annotation;
        }
    }

    public static class ModifierGroupBuilder {
        private final ModifierGroup group = new ModifierGroup();

        public ModifierBuilder<XAxisDragModifier> withXAxisDragModifier() {
            return new ModifierBuilder<XAxisDragModifier>(this, new XAxisDragModifier());
        }

        public ModifierBuilder<PinchZoomModifier> withPinchZoomModifier() {
            return new ModifierBuilder<PinchZoomModifier>(this, new PinchZoomModifier());
        }

        public ModifierBuilder<ZoomExtentsModifier> withZoomExtentsModifier() {
            return new ModifierBuilder<ZoomExtentsModifier>(this, new ZoomExtentsModifier());
        }

        public ModifierGroup build() {
            return group;
        }
    }

    /**
     * Builds one modifier of a group; build() adds it to the group and goes back to the group's
     * builder. A setting the modifier type does not have is left out.
     */
    public static class ModifierBuilder<T extends ChartModifierBase> {
        private final ModifierGroupBuilder groupBuilder;
        private final T modifier;

        ModifierBuilder(ModifierGroupBuilder groupBuilder, T modifier) {
            this.groupBuilder = groupBuilder;
            this.modifier = modifier;
        }

        public ModifierBuilder<T> withReceiveHandledEvents(boolean receiveHandledEvents) {
            modifier.setReceiveHandledEvents(receiveHandledEvents);
            return this;
        }

        public ModifierBuilder<T> withDragMode(AxisDragModifierBase.AxisDragMode dragMode) {
            if (modifier instanceof AxisDragModifierBase) {
                ((AxisDragModifierBase) modifier).setDragMode(dragMode);
            }
            return this;
        }

        public ModifierBuilder<T> withClipModex(ClipMode clipMode) {
            if (modifier instanceof AxisDragModifierBase) {
                ((AxisDragModifierBase) modifier).setClipModeX(clipMode);
            }
            return this;
        }

        public ModifierBuilder<T> withXyDirection(Direction2D direction) {
            if (modifier instanceof PinchZoomModifier) {
                ((PinchZoomModifier) modifier).setXyDirection(direction);
            } else if (modifier instanceof ZoomExtentsModifier) {
                ((ZoomExtentsModifier) modifier).setXyDirection(direction);
            }
            return this;
        }

        public ModifierBuilder<T> withIsUniformZoom(boolean isUniformZoom) {
            if (modifier instanceof PinchZoomModifier) {
                ((PinchZoomModifier) modifier).setIsUniformZoom(isUniformZoom);
            }
            return this;
        }

        public ModifierGroupBuilder build() {
            groupBuilder.group.getChildModifiers().add(modifier);
            return groupBuilder;
        }
    }
}
