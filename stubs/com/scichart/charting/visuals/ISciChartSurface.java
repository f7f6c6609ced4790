// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.ISciChartSurface.
package com.scichart.charting.visuals;

import android.content.Context;

import com.scichart.charting.model.AnnotationCollection;
import com.scichart.charting.model.AxisCollection;
import com.scichart.charting.model.ChartModifierCollection;
import com.scichart.charting.model.RenderableSeriesCollection;
import com.scichart.core.framework.ISuspendable;

public interface ISciChartSurface extends ISuspendable {

    Context getContext();

    int getWidth();

    int getHeight();

    AxisCollection getXAxes();

    AxisCollection getYAxes();

    RenderableSeriesCollection getRenderableSeries();

    AnnotationCollection getAnnotations();

    ChartModifierCollection getChartModifiers();

    /** Fits every Y axis to its data. */
    void zoomExtentsY();

    /** Asks for a render pass (see SciChartSurface). */
    void invalidateElement();
}
