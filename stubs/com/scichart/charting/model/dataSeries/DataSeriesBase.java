// Stand-in for the common part of SciChart's (commercial, not served) data series: a name and the
// X values.
package com.scichart.charting.model.dataSeries;

import com.scichart.data.model.ISmartList;
import com.scichart.data.model.SmartList;

import java.util.Iterator;

public abstract class DataSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {

    protected final Class<TX> xType;
    protected final Class<TY> yType;
    protected final SmartList<TX> xValues = new SmartList<TX>();
    private String seriesName;

    protected DataSeriesBase(Class<TX> xType, Class<TY> yType) {
        this.xType = xType;
        this.yType = yType;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    @Override
    public ISmartList<TX> getXValues() {
        return xValues;
    }

    @Override
    public int getCount() {
        return xValues.size();
    }

    /** Takes the next value of each list; the shortest list ends the append. */
    protected static boolean allHaveNext(Iterator<?>... iterators) {
        for (Iterator<?> iterator : iterators) {
            if (!iterator.hasNext()) {
                return false;
            }
        }
        return true;
    }
}
