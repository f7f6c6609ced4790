package com.evvevik.magictrader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, once an aspect is set, measures itself as the largest box of that aspect
 * that fits the offered space.
 */
public class AutoResizeRectangleLayout extends RelativeLayout {

    /**
     * A negative value means no aspect, and default RelativeLayout measuring applies.
     */
    private int aspectWidth = -1;
    private int aspectHeight = -1;

    public AutoResizeRectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectWidth < 0 || aspectHeight < 0) {
            // aspect has not been set, use default behavior
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // aspect has been set, so we can figure out the maximum
            // size we can be
            int maxWidth;
            int maxHeight;
            // A spec of 0 is UNSPECIFIED with size 0. The other spec's size is then used for both
            // bounds. If both are 0, the result is 0x0.
            if (widthMeasureSpec != 0 && heightMeasureSpec != 0) {
                maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // one spec is empty, take both sizes from the other one
                maxWidth = MeasureSpec.getSize(widthMeasureSpec == 0 ? heightMeasureSpec : widthMeasureSpec);
                maxHeight = MeasureSpec.getSize(widthMeasureSpec == 0 ? heightMeasureSpec : widthMeasureSpec);
            }
            // size our children accordingly
            float scale = (float)maxWidth/aspectWidth;
            float heightScale = (float)maxHeight/aspectHeight;
            if(scale > heightScale) {
                scale = heightScale;
            }
            int width = (int)(aspectWidth*scale);
            int height = (int)(scale*aspectHeight);
            // update our size
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
