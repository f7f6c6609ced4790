/*
 * Mutable holder for the parameters of one chart request. It is filled through setters and read
 * getter by getter when ChartRequester builds a command. The field types match the byte and int
 * arguments that the command takes.
 */
package com.evvevik.chart.request;

public class RequestInfo {
	
	private byte feedType;
	
	private byte chartType;
	/**
	 * Numeric period value sent with the command, separate from the ChartPeriod enum.
	 */
	private int chartPeriod;
	
	/**
	 * The block count and the history tick count are passed as separate command arguments.
	 */
	private int numberOfBlocks;
	private int numHistoryTicks;
	public byte getFeedType() {
		return feedType;
	}
	public void setFeedType(byte feedType) {
		this.feedType = feedType;
	}
	public byte getChartType() {
		return chartType;
	}
	public void setChartType(byte chartType) {
		this.chartType = chartType;
	}
	public int getChartPeriod() {
		return chartPeriod;
	}
	public void setChartPeriod(int chartPeriod) {
		this.chartPeriod = chartPeriod;
	}
	public int getNumberOfBlocks() {
		return numberOfBlocks;
	}
	public void setNumberOfBlocks(int numberOfBlocks) {
		this.numberOfBlocks = numberOfBlocks;
	}
	public int getNumHistoryTicks() {
		return numHistoryTicks;
	}
	public void setNumHistoryTicks(int numHistoryTicks) {
		this.numHistoryTicks = numHistoryTicks;
	}
	
	/**
	 * Bytes are cast to int so they print as numbers rather than being concatenated as a byte
	 * type.
	 */
	@Override
	public String toString()
	{
		return  "[RequestInfo:"+
		 		" feedType:"+(int)feedType+
				" chartType:"+(int)chartType+
				" chartPeriod:"+chartPeriod+
				" numberOfBlocks:"+numberOfBlocks+
				" numHistoryTicks"+numHistoryTicks+"]";
	}
	
}
