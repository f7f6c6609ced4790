// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.RenderableSeriesCollection: the series shown on a surface.
package com.scichart.charting.model;

import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;

import java.util.ArrayList;

public class RenderableSeriesCollection extends ArrayList<IRenderableSeries> {
}
