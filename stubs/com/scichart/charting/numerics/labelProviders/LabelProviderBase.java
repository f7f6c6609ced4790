// Stand-in for SciChart's (commercial, not served) label provider base: formats the major ticks
// of its axis through a label formatter and keeps the labels.
package com.scichart.charting.numerics.labelProviders;

import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.core.model.DoubleValues;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelProviderBase {

    protected IAxis axis;

    private final ILabelFormatter formatter;

    private final List<CharSequence> formattedTickLabels = new ArrayList<CharSequence>();

    protected LabelProviderBase(ILabelFormatter formatter) {
        this.formatter = formatter;
    }

    public void attachTo(IAxis axis) {
        this.axis = axis;
    }

    /** Formats one label per major tick of the axis. */
    public void update() {
        formatter.update(axis);
        formattedTickLabels.clear();
        DoubleValues majorTicks = axis.getTickProvider().getTicks().getMajorTicks();
        for (int i = 0; i < majorTicks.size(); i++) {
            formattedTickLabels.add(formatLabel(tickValue(majorTicks.get(i))));
        }
    }

    /** The value a tick stands for; for most axes the tick itself. */
    protected Comparable tickValue(double tick) {
        return tick;
    }

    public List<CharSequence> getFormattedTickLabels() {
        return formattedTickLabels;
    }

    public CharSequence formatLabel(Comparable dataValue) {
        return formatter.formatLabel(dataValue);
    }

    public CharSequence formatCursorLabel(Comparable dataValue) {
        return formatter.formatCursorLabel(dataValue);
    }
}
