/*
 * Gives the program one AccessHolder subclass instance, created when the class loads and returned
 * by getInstance.
 */
package com.evvevik.chart.config.holder2;

import com.evvevik.access.holder.AccessHolder;

public class ChartConfigHolder extends AccessHolder {
	private static ChartConfigHolder instance = new ChartConfigHolder();

	public static ChartConfigHolder getInstance() {
		return instance;
	}
}
