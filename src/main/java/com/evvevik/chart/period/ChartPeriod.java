/*
 * Chart time ranges, ordered from one day to ten years.
 */
package com.evvevik.chart.period;

public enum ChartPeriod {
	
	ONE_DAY,
	FIVE_DAYS,	
	ONE_WEEK,
	ONE_MONTH,
	THREE_MONTHS,
	SIX_MONTHS,
	ONE_YEAR,
	THREE_YEARS,
	FIVE_YEARS,
	TEN_YEARS;
	
}
