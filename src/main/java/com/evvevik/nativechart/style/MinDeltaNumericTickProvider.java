/*
 * Numeric-axis tick provider that raises the base class's currentMajorDelta to at least the axis's
 * major delta before the base computes ticks, so ticks are never spaced closer than that delta.
 */
package com.evvevik.nativechart.style;

import com.scichart.charting.numerics.tickProviders.NumericTickProvider;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.utility.ComparableUtil;

public class MinDeltaNumericTickProvider extends NumericTickProvider {
	@Override
	protected void updateTicks(DoubleValues candidateTicks, DoubleValues outTicks) {
		if (currentMajorDelta < ComparableUtil.toDouble(axis.getMajorDelta()))
			currentMajorDelta = ComparableUtil.toDouble(axis.getMajorDelta());
		super.updateTicks(candidateTicks, outTicks);
	}

}
