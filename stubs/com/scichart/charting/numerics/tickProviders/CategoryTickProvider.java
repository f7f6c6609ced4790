// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.tickProviders.CategoryTickProvider: ticks on whole point indices.
package com.scichart.charting.numerics.tickProviders;

public class CategoryTickProvider extends DeltaTickProvider {

    /** Indices are whole numbers, so the step is at least one. */
    @Override
    protected double niceStep(double rough) {
        return Math.max(1, Math.ceil(super.niceStep(rough)));
    }
}
