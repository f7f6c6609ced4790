// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.model.dataSeries.IDataSeries: the points a renderable series shows.
package com.scichart.charting.model.dataSeries;

import com.scichart.data.model.ISmartList;

public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> {

    String getSeriesName();

    void setSeriesName(String seriesName);

    ISmartList<TX> getXValues();

    int getCount();

    void clear();
}
