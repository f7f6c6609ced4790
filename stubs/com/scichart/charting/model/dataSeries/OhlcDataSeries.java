// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.dataSeries.OhlcDataSeries.
package com.scichart.charting.model.dataSeries;

import com.scichart.data.model.ISmartList;
import com.scichart.data.model.SmartList;

import java.util.Iterator;

public class OhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends DataSeriesBase<TX, TY> implements IOhlcDataSeries<TX, TY> {

    private final SmartList<TY> openValues = new SmartList<TY>();
    private final SmartList<TY> highValues = new SmartList<TY>();
    private final SmartList<TY> lowValues = new SmartList<TY>();
    private final SmartList<TY> closeValues = new SmartList<TY>();

    public OhlcDataSeries(Class<TX> xType, Class<TY> yType) {
        super(xType, yType);
    }

    @Override
    public ISmartList<TY> getOpenValues() {
        return openValues;
    }

    @Override
    public ISmartList<TY> getHighValues() {
        return highValues;
    }

    @Override
    public ISmartList<TY> getLowValues() {
        return lowValues;
    }

    @Override
    public ISmartList<TY> getCloseValues() {
        return closeValues;
    }

    @Override
    public void append(TX x, TY open, TY high, TY low, TY close) {
        xValues.add(x);
        openValues.add(open);
        highValues.add(high);
        lowValues.add(low);
        closeValues.add(close);
    }

    @Override
    public void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
        Iterator<TX> xi = x.iterator();
        Iterator<TY> oi = open.iterator();
        Iterator<TY> hi = high.iterator();
        Iterator<TY> li = low.iterator();
        Iterator<TY> ci = close.iterator();
        while (allHaveNext(xi, oi, hi, li, ci)) {
            append(xi.next(), oi.next(), hi.next(), li.next(), ci.next());
        }
    }

    @Override
    public void update(int index, TY open, TY high, TY low, TY close) {
        openValues.set(index, open);
        highValues.set(index, high);
        lowValues.set(index, low);
        closeValues.set(index, close);
    }

    @Override
    public void clear() {
        xValues.clear();
        openValues.clear();
        highValues.clear();
        lowValues.clear();
        closeValues.clear();
    }
}
