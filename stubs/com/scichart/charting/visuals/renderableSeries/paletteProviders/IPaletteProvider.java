// Stand-in for SciChart's (commercial, not served) palette provider interface: recolours the
// points of a series before each render.
package com.scichart.charting.visuals.renderableSeries.paletteProviders;

import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;

public interface IPaletteProvider {

    void onAttached(IRenderableSeries renderableSeries);

    void onDetached();

    /** Works out the colours of the points of the current render pass. */
    void update();
}
