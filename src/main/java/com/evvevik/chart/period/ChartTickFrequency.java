package com.evvevik.chart.period;

/**
 * Spacing of the ticks in a chart series. Constants run from the shortest to the longest.
 */
public enum ChartTickFrequency {
	
	ONE_MINUTE,
	THREE_MINUTES,
	FIVE_MINUTES,
	TEN_MINUTES,
	FIFTEEN_MINUTES,
	THIRTY_MINUTES,
	ONE_HOUR,
	DAILY,
	WEEKLY,
	MONTHLY;
	
}
