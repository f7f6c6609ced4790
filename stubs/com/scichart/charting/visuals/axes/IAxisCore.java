// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.axes.IAxisCore.
package com.scichart.charting.visuals.axes;

import com.scichart.data.model.IRange;

public interface IAxisCore {

    String getAxisId();

    IRange getVisibleRange();

    void setVisibleRange(IRange range);

    /** The extent of the data of the series drawn against this axis. */
    IRange getDataRange();

    boolean isValidRange(IRange range);

    boolean isHorizontalAxis();
}
