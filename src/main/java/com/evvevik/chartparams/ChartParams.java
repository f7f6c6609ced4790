/*
 * Mutable holder of chart attributes as strings that start null and are filled one setter at a
 * time. Getters exist only for the image URL, chart key, code and name; the other values can be
 * set but are not read back through this class.
 */
package com.evvevik.chartparams;

public class ChartParams {
	private String name = null;
	private String startDate = null;
	private String endDate = null;
	private String code = null;
	private String period = null;
	private String format = null;
	private String style = null;
	private String color = null;
	private String range = null;
	private String imageUrl = null;  
	private String chartKey = null;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getChartKey() {
		return chartKey;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setRange(String range) {
		this.range = range;
	}

	/**
	 * Stores the value as given, with no check for null or format.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setChartKey(String chartKey) {
		this.chartKey = chartKey;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
