// Stand-in for the spacing rule of SciChart's (commercial, not served) numeric and category tick
// providers: ticks at the multiples of a major delta inside the visible range.
package com.scichart.charting.numerics.tickProviders;

import com.scichart.core.model.DoubleValues;

public abstract class DeltaTickProvider extends TickProvider {

    /** The spacing of the major ticks; set by update before updateTicks runs. */
    protected double currentMajorDelta;

    /**
     * A round step (1, 2 or 5 times a power of ten) giving about five ticks over the visible
     * range.
     */
    @Override
    public void update() {
        double diff = axis.getVisibleRange().getMaxAsDouble() - axis.getVisibleRange().getMinAsDouble();
        currentMajorDelta = niceStep(diff / 5);
        super.update();
    }

    protected double niceStep(double rough) {
        if (!(rough > 0) || Double.isInfinite(rough)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double normalized = rough / magnitude;
        double step = normalized < 1.5 ? 1 : normalized < 3 ? 2 : normalized < 7 ? 5 : 10;
        return step * magnitude;
    }

    /** The multiples of currentMajorDelta from the visible minimum to the visible maximum. */
    @Override
    protected void updateTicks(DoubleValues candidateTicks, DoubleValues outTicks) {
        double min = axis.getVisibleRange().getMinAsDouble();
        double max = axis.getVisibleRange().getMaxAsDouble();
        if (!(currentMajorDelta > 0) || Double.isNaN(min) || Double.isNaN(max)) {
            return;
        }
        for (double tick = Math.ceil(min / currentMajorDelta) * currentMajorDelta; tick <= max; tick += currentMajorDelta) {
            candidateTicks.add(tick);
        }
        outTicks.add(java.util.Arrays.copyOf(candidateTicks.getItemsArray(), candidateTicks.size()));
    }
}
