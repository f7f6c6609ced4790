// Stand-in for SciChart's (commercial, not served) com.scichart.core.IServiceContainer: what a
// chart surface hands to the modifiers it attaches.
package com.scichart.core;

import com.scichart.charting.visuals.ISciChartSurface;

public interface IServiceContainer {

    ISciChartSurface getSurface();
}
