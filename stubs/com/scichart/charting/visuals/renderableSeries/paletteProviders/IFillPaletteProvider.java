// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider.
package com.scichart.charting.visuals.renderableSeries.paletteProviders;

import com.scichart.core.model.IntegerValues;

public interface IFillPaletteProvider extends IPaletteProvider {

    IntegerValues getFillColors();
}
