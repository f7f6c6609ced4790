// Stand-in for SciChart's (commercial, not served) com.scichart.charting.modifiers.ModifierGroup:
// modifiers attached together, each getting the touches and renders of the group.
package com.scichart.charting.modifiers;

import com.scichart.charting.model.ChartModifierCollection;
import com.scichart.charting.visuals.rendering.RenderedMessage;
import com.scichart.core.IServiceContainer;

public class ModifierGroup extends ChartModifierBase {

    private final ChartModifierCollection childModifiers = new ChartModifierCollection();

    public ChartModifierCollection getChildModifiers() {
        return childModifiers;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        childModifiers.attachTo(services);
    }

    @Override
    public void detach() {
        childModifiers.detach();
        super.detach();
    }

    @Override
    public boolean onTouch(ModifierTouchEventArgs args) {
        for (IChartModifier modifier : childModifiers) {
            args.isHandled |= modifier.onTouch(args);
        }
        return args.isHandled;
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
        for (IChartModifier modifier : childModifiers) {
            modifier.onRenderSurfaceRendered(message);
        }
    }
}
