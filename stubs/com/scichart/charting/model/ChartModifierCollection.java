// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.ChartModifierCollection: the modifiers of a surface or group; a
// modifier added while the owner is attached is attached at once.
package com.scichart.charting.model;

import com.scichart.charting.modifiers.IChartModifier;
import com.scichart.core.IServiceContainer;

import java.util.ArrayList;

public class ChartModifierCollection extends ArrayList<IChartModifier> {

    private IServiceContainer services;

    public void attachTo(IServiceContainer services) {
        this.services = services;
        for (IChartModifier modifier : this) {
            modifier.attachTo(services);
        }
    }

    public void detach() {
        for (IChartModifier modifier : this) {
            modifier.detach();
        }
        this.services = null;
    }

    @Override
    public boolean add(IChartModifier modifier) {
        if (services != null) {
            modifier.attachTo(services);
        }
        return super.add(modifier);
    }
}
