// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.labelProviders.ILabelFormatter: turns axis values into tick and
// cursor labels.
package com.scichart.charting.numerics.labelProviders;

import com.scichart.charting.visuals.axes.IAxis;

public interface ILabelFormatter {

    /** Called with the axis before a round of labels is formatted. */
    void update(IAxis axis);

    CharSequence formatLabel(Comparable dataValue);

    CharSequence formatCursorLabel(Comparable dataValue);
}
