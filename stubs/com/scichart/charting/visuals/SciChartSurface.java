// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.SciChartSurface.
// A plain view that keeps the axes, series, annotations and modifiers that the code hands it and
// passes its touches to the modifiers. It draws nothing: a render pass (after updates resume, or
// when asked) only updates the axes' ranges, ticks and labels, works out each series' visible
// points for its palette provider, and tells the modifiers. The runtime licence key is kept but
// never accepted as valid.
package com.scichart.charting.visuals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scichart.charting.model.AnnotationCollection;
import com.scichart.charting.model.AxisCollection;
import com.scichart.charting.model.ChartModifierCollection;
import com.scichart.charting.model.RenderableSeriesCollection;
import com.scichart.charting.modifiers.IChartModifier;
import com.scichart.charting.modifiers.ModifierTouchEventArgs;
import com.scichart.charting.visuals.axes.AxisBase;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.charting.visuals.rendering.RenderedMessage;
import com.scichart.core.IServiceContainer;
import com.scichart.core.framework.IUpdateSuspender;
import com.scichart.drawing.canvas.RenderSurface;

public class SciChartSurface extends View implements ISciChartSurface {

    private static String runtimeLicenseKey;

    private final AxisCollection xAxes = new AxisCollection(this, true);
    private final AxisCollection yAxes = new AxisCollection(this, false);
    private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    private final AnnotationCollection annotations = new AnnotationCollection();
    private final ChartModifierCollection chartModifiers = new ChartModifierCollection();
    private RenderSurface renderSurface;
    private int suspendCount = 0;
    private boolean renderPending = false;

    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            renderPending = false;
            render();
        }
    };

    public SciChartSurface(Context context) {
        this(context, null);
    }

    public SciChartSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SciChartSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        chartModifiers.attachTo(new IServiceContainer() {
            @Override
            public ISciChartSurface getSurface() {
                return SciChartSurface.this;
            }
        });
    }

    /** Keeps the key; no key is checked or taken as a valid licence. */
    public static void setRuntimeLicenseKey(String key) {
        runtimeLicenseKey = key;
    }

    public RenderSurface getRenderSurface() {
        return renderSurface;
    }

    public void setRenderSurface(RenderSurface renderSurface) {
        this.renderSurface = renderSurface;
    }

    @Override
    public AxisCollection getXAxes() {
        return xAxes;
    }

    @Override
    public AxisCollection getYAxes() {
        return yAxes;
    }

    @Override
    public RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public AnnotationCollection getAnnotations() {
        return annotations;
    }

    @Override
    public ChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    /** Holds render passes back until the last suspender is disposed, which asks for one. */
    @Override
    public IUpdateSuspender suspendUpdates() {
        suspendCount++;
        return new IUpdateSuspender() {
            private boolean disposed = false;

            @Override
            public void dispose() {
                if (!disposed) {
                    disposed = true;
                    suspendCount--;
                    invalidateElement();
                }
            }
        };
    }

    @Override
    public boolean isSuspended() {
        return suspendCount > 0;
    }

    @Override
    public void zoomExtentsY() {
        for (IAxis axis : yAxes) {
            if (axis instanceof AxisBase) {
                ((AxisBase) axis).zoomExtents();
            }
        }
    }

    /** The render pass runs later on the UI thread, once however often it is asked for. */
    @Override
    public void invalidateElement() {
        if (!isSuspended() && !renderPending) {
            renderPending = true;
            post(renderTask);
        }
    }

    private void render() {
        if (isSuspended()) {
            return;
        }
        for (IAxis axis : xAxes) {
            axis.invalidateElement();
        }
        for (IAxis axis : yAxes) {
            axis.invalidateElement();
        }
        for (IRenderableSeries series : renderableSeries) {
            IAxis xAxis = null;
            for (IAxis axis : xAxes) {
                if (axis.getAxisId().equals(series.getXAxisId())) {
                    xAxis = axis;
                }
            }
            series.prepareRenderPass(xAxis == null ? null : xAxis.getVisibleRange());
        }
        RenderedMessage message = new RenderedMessage(this);
        for (IChartModifier modifier : chartModifiers) {
            modifier.onRenderSurfaceRendered(message);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ModifierTouchEventArgs args = new ModifierTouchEventArgs(event,
                event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getWidth() && event.getY() <= getHeight());
        for (IChartModifier modifier : chartModifiers) {
            args.isHandled |= modifier.onTouch(args);
        }
        return args.isHandled || super.onTouchEvent(event);
    }
}
