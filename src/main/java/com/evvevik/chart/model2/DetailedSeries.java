package com.evvevik.chart.model2;

/**
 * A {@link SeriesProperties} with no fields of its own.
 */
public class DetailedSeries extends SeriesProperties {

}
