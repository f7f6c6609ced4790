/*
 * Shares a readiness flag and the current ChartResponseReader across the process through the
 * static instance from getInstance. The flag starts as false and the reader as null, and each
 * changes only through its setter.
 */
package com.evvevik.nativechart.settings;

import com.evvevik.chart.response.ChartResponseReader;

public class ChartStateHolder 
{
	private static ChartStateHolder instance = new ChartStateHolder();

	private boolean ready = false;
	
	/**
	 * Holds whatever reader was last set.
	 */
	private ChartResponseReader dataSource = null;
	
	public static ChartStateHolder getInstance() {
		return instance;
	}
	
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public ChartResponseReader getDataSource() {
		return dataSource;
	}
	
	public void setDataSource(ChartResponseReader dataSource) {
		this.dataSource = dataSource;
	}
}
