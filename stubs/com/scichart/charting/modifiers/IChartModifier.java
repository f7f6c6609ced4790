// Stand-in for SciChart's (commercial, not served) com.scichart.charting.modifiers.IChartModifier:
// a behaviour attached to a surface that reacts to touches and renders.
package com.scichart.charting.modifiers;

import com.scichart.charting.visuals.rendering.RenderedMessage;
import com.scichart.core.IServiceContainer;

public interface IChartModifier {

    void attachTo(IServiceContainer services);

    void detach();

    boolean isAttached();

    /** Returns whether the modifier handled the touch. */
    boolean onTouch(ModifierTouchEventArgs args);

    void onRenderSurfaceRendered(RenderedMessage message);

    void setReceiveHandledEvents(boolean receiveHandledEvents);
}
