/*
 * Swaps the chart's render surface with its visibility: becoming VISIBLE attaches a new
 * RenderSurface built from the stored context, and INVISIBLE or GONE detaches it by setting null.
 * The normal visibility change runs afterwards.
 */
package com.evvevik.nativechart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.drawing.canvas.RenderSurface;

public class CustomSciChartSurface extends SciChartSurface {
    /**
     * Kept because setVisibility needs a context to build each new RenderSurface.
     */
    private Context context = null;

    public CustomSciChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomSciChartSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            this.setRenderSurface(new RenderSurface(context));
        } else {
            this.setRenderSurface(null);
        }

        super.setVisibility(visibility);
    }


}
