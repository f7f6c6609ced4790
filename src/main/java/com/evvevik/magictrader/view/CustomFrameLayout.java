/*
 * FrameLayout that can cap its measured size. In onMeasure, each dimension whose offered size
 * exceeds a positive maxWidth or maxHeight is replaced by an EXACTLY spec of that cap before the
 * normal measuring runs.
 */
package com.evvevik.magictrader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    /**
     * -1 means no cap; only values above zero take effect.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modifiedWidthMeasureSpec = widthMeasureSpec;
        int modifiedHeightMeasureSpec = heightMeasureSpec;
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example: maxWidth 600 with an offered width of 1080 measures at exactly 600, while an
        // offered 500 passes through with its original mode.
        if(maxWidth>0 && screenWidth > maxWidth) {
            modifiedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);

        }

        if(maxHeight > 0 && screenHeight > maxHeight) {
            modifiedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(modifiedWidthMeasureSpec, modifiedHeightMeasureSpec);

    }
}
