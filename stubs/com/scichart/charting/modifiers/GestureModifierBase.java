// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.modifiers.GestureModifierBase: feeds the touches of its surface to an
// Android GestureDetector whose callbacks subclasses override.
package com.scichart.charting.modifiers;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.scichart.core.IServiceContainer;

public abstract class GestureModifierBase extends ChartModifierBase implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;
    private ModifierTouchEventArgs originalTouchEvent;

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        gestureDetector = new GestureDetector(getParentSurface().getContext(), this);
    }

    @Override
    public void detach() {
        super.detach();
        gestureDetector = null;
    }

    /** The touch now being handled, as the surface passed it. */
    public ModifierTouchEventArgs getOriginalTouchEvent() {
        return originalTouchEvent;
    }

    @Override
    public boolean onTouch(ModifierTouchEventArgs args) {
        if (gestureDetector == null || (args.isHandled && !getReceiveHandledEvents())) {
            return false;
        }
        originalTouchEvent = args;
        return gestureDetector.onTouchEvent(args.e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
