// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.FastOhlcRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

public class FastOhlcRenderableSeries extends OhlcSeriesBase {
}
