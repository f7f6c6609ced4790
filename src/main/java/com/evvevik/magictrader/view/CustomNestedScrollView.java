/*
 * NestedScrollView whose interception of touch events can be switched off, so that child views
 * keep gestures the scroll view would otherwise take over.
 */
package com.evvevik.magictrader.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomNestedScrollView extends NestedScrollView {

    boolean interceptEnabled = true;
    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When disabled, this returns false, so the scroll view does not steal a touch stream from
        // its children.
        if(interceptEnabled) return super.onInterceptTouchEvent(ev);
        else return interceptEnabled;
    }
}
