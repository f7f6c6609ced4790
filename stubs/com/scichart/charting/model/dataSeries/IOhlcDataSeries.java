// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.dataSeries.IOhlcDataSeries: open, high, low and close per X value.
package com.scichart.charting.model.dataSeries;

import com.scichart.data.model.ISmartList;

public interface IOhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeries<TX, TY> {

    ISmartList<TY> getOpenValues();

    ISmartList<TY> getHighValues();

    ISmartList<TY> getLowValues();

    ISmartList<TY> getCloseValues();

    void append(TX x, TY open, TY high, TY low, TY close);

    void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close);

    void update(int index, TY open, TY high, TY low, TY close);
}
