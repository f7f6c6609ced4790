// Stand-in for SciChart's (commercial, not served) com.scichart.data.model.IRange: a min/max pair
// that axes and render passes share and change in place.
package com.scichart.data.model;

public interface IRange<T extends Comparable<T>> {

    T getMin();

    T getMax();

    void setMin(T min);

    void setMax(T max);

    IRange<T> setMinMax(T min, T max);

    IRange<T> setMinMaxDouble(double min, double max);

    double getMinAsDouble();

    double getMaxAsDouble();

    /** max - min */
    T getDiff();

    /** Neither bound is NaN and min is not above max. */
    boolean isDefined();
}
