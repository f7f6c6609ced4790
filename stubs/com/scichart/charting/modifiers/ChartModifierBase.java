// Stand-in for SciChart's (commercial, not served) chart modifier base: knows the surface it is
// attached to and its axes.
package com.scichart.charting.modifiers;

import com.scichart.charting.visuals.ISciChartSurface;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.rendering.RenderedMessage;
import com.scichart.core.IServiceContainer;

import java.util.List;

public abstract class ChartModifierBase implements IChartModifier {

    private IServiceContainer services;
    private boolean receiveHandledEvents = false;

    @Override
    public void attachTo(IServiceContainer services) {
        this.services = services;
    }

    @Override
    public void detach() {
        this.services = null;
    }

    @Override
    public boolean isAttached() {
        return services != null;
    }

    protected IServiceContainer getServices() {
        return services;
    }

    public ISciChartSurface getParentSurface() {
        return services == null ? null : services.getSurface();
    }

    /** The first X axis of the surface, or null. */
    public IAxis getXAxis() {
        List<IAxis> xAxes = getXAxes();
        return xAxes.isEmpty() ? null : xAxes.get(0);
    }

    public List<IAxis> getXAxes() {
        return getParentSurface().getXAxes();
    }

    public List<IAxis> getYAxes() {
        return getParentSurface().getYAxes();
    }

    public boolean getReceiveHandledEvents() {
        return receiveHandledEvents;
    }

    @Override
    public void setReceiveHandledEvents(boolean receiveHandledEvents) {
        this.receiveHandledEvents = receiveHandledEvents;
    }

    @Override
    public boolean onTouch(ModifierTouchEventArgs args) {
        return false;
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
    }
}
