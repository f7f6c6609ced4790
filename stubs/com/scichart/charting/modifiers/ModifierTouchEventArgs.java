// Stand-in for SciChart's (commercial, not served) touch event arguments of chart modifiers.
package com.scichart.charting.modifiers;

import android.view.MotionEvent;

public class ModifierTouchEventArgs {

    public final MotionEvent e;

    /** Whether the touch is inside the surface that received it. */
    public final boolean isInSourceBounds;

    /** Set once a modifier has handled the event. */
    public boolean isHandled;

    public ModifierTouchEventArgs(MotionEvent e, boolean isInSourceBounds) {
        this.e = e;
        this.isInSourceBounds = isInSourceBounds;
    }
}
