// Stand-in for SciChart's (commercial, not served) com.scichart.drawing.canvas.RenderSurface: the
// canvas a chart surface renders into. The stand-in renders nothing, so it only keeps its context.
package com.scichart.drawing.canvas;

import android.content.Context;

public class RenderSurface {

    private final Context context;

    public RenderSurface(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
