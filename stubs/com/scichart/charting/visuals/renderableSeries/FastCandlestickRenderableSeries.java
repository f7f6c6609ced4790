// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries.
package com.scichart.charting.visuals.renderableSeries;

public class FastCandlestickRenderableSeries extends OhlcSeriesBase {
}
