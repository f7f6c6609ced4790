// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.tickProviders.TickProvider: works out the major ticks of the axis
// it is set on, through updateTicks, each time the axis is updated.
package com.scichart.charting.numerics.tickProviders;

import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.core.model.DoubleValues;

public abstract class TickProvider {

    protected IAxis axis;

    private final AxisTicks ticks = new AxisTicks();

    public void attachTo(IAxis axis) {
        this.axis = axis;
    }

    public AxisTicks getTicks() {
        return ticks;
    }

    /** Clears the ticks and has updateTicks fill the major ticks again. */
    public void update() {
        ticks.getMajorTicks().clear();
        ticks.getMinorTicks().clear();
        updateTicks(new DoubleValues(), ticks.getMajorTicks());
    }

    protected abstract void updateTicks(DoubleValues candidateTicks, DoubleValues outTicks);
}
