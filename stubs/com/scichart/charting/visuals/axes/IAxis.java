// Stand-in for SciChart's (commercial, not served) com.scichart.charting.visuals.axes.IAxis.
package com.scichart.charting.visuals.axes;

import com.scichart.charting.ClipMode;
import com.scichart.charting.numerics.labelProviders.LabelProviderBase;
import com.scichart.charting.numerics.tickProviders.TickProvider;
import com.scichart.data.model.RangeClipMode;
import com.scichart.drawing.common.FontStyle;

public interface IAxis extends IAxisCore {

    void setVisibleRangeLimitMode(RangeClipMode mode);

    void setTickLabelStyle(FontStyle style);

    void setVisibleRangeChangeListener(VisibleRangeChangeListener listener);

    void setMinimalZoomConstrain(Comparable constrain);

    Comparable getMajorDelta();

    void setMajorDelta(Comparable delta);

    TickProvider getTickProvider();

    void setTickProvider(TickProvider tickProvider);

    LabelProviderBase getLabelProvider();

    /** Works out the ticks and their labels again. */
    void invalidateElement();

    /** Moves the visible range by a distance in pixels of this axis. */
    void scroll(float pixels, ClipMode clipMode);
}
