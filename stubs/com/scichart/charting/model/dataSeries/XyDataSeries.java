// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.dataSeries.XyDataSeries.
package com.scichart.charting.model.dataSeries;

import com.scichart.data.model.ISmartList;
import com.scichart.data.model.SmartList;

import java.util.Iterator;

public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends DataSeriesBase<TX, TY> implements IXyDataSeries<TX, TY> {

    private final SmartList<TY> yValues = new SmartList<TY>();

    public XyDataSeries(Class<TX> xType, Class<TY> yType) {
        super(xType, yType);
    }

    @Override
    public ISmartList<TY> getYValues() {
        return yValues;
    }

    @Override
    public void append(TX x, TY y) {
        xValues.add(x);
        yValues.add(y);
    }

    @Override
    public void append(Iterable<TX> x, Iterable<TY> y) {
        Iterator<TX> xi = x.iterator();
        Iterator<TY> yi = y.iterator();
        while (allHaveNext(xi, yi)) {
            append(xi.next(), yi.next());
        }
    }

    @Override
    public void updateYAt(int index, TY y) {
        yValues.set(index, y);
    }

    @Override
    public void clear() {
        xValues.clear();
        yValues.clear();
    }
}
