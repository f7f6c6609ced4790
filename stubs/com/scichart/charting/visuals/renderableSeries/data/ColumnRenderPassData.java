// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.visuals.renderableSeries.data.ColumnRenderPassData.
package com.scichart.charting.visuals.renderableSeries.data;

public class ColumnRenderPassData extends XyRenderPassData {
}
