// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.dataSeries.IXyDataSeries: one Y value per X value.
package com.scichart.charting.model.dataSeries;

import com.scichart.data.model.ISmartList;

public interface IXyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeries<TX, TY> {

    ISmartList<TY> getYValues();

    void append(TX x, TY y);

    void append(Iterable<TX> x, Iterable<TY> y);

    void updateYAt(int index, TY y);
}
