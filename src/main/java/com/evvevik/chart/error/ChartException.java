/*
 * Checked exception created without message or cause.
 */
package com.evvevik.chart.error;

public class ChartException extends Exception {

	public ChartException() {
	}
}
