// Stand-in for SciChart's (commercial, not served) point marker interface: the shape drawn at each
// point of a scatter series.
package com.scichart.charting.visuals.pointmarkers;

public interface IPointMarker {

    void setSize(int width, int height);

    void setStroke(int color, float thickness);

    void setFill(int color);
}
