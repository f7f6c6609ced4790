// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase: keeps the
// series it is attached to, of the type it was made for.
package com.scichart.charting.visuals.renderableSeries.paletteProviders;

import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;

public abstract class PaletteProviderBase<T extends IRenderableSeries> implements IPaletteProvider {

    private final Class<T> seriesType;

    protected T renderableSeries;

    protected PaletteProviderBase(Class<T> seriesType) {
        this.seriesType = seriesType;
    }

    /** A series of another type than the one this provider was made for is not taken. */
    @Override
    public void onAttached(IRenderableSeries renderableSeries) {
        if (!seriesType.isInstance(renderableSeries)) {
            throw new IllegalArgumentException(seriesType.getSimpleName() + " expected");
        }
        this.renderableSeries = seriesType.cast(renderableSeries);
    }

    @Override
    public void onDetached() {
        this.renderableSeries = null;
    }
}
