// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider.
package com.scichart.charting.visuals.renderableSeries.paletteProviders;

import com.scichart.core.model.IntegerValues;

public interface IStrokePaletteProvider extends IPaletteProvider {

    IntegerValues getStrokeColors();
}
