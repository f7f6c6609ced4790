package com.evvevik.chart.model2;

/**
 * ChartStyle holds the display settings of a series. Numeric fields default
 * to {@link Float#NaN} / {@code -1} and the label to {@code null} until set.
 */
public class ChartStyle extends SeriesBase {
	/**
	 * -1 and NaN mark a field as unset. Test NaN with Float.isNaN, since NaN never equals itself,
	 * not even another NaN.
	 */
	private int lineWidth = -1;
	/**
	 * Unlike the other fields, visibility has no unset marker. A new style starts hidden until
	 * setVisible(true) is called.
	 */
	private boolean visible = false;
	private String label = null;
	/**
	 * Min and max are stored independently; nothing here checks that minValue is at most maxValue.
	 */
	private float minValue = Float.NaN;
	private float maxValue = Float.NaN;
	private int colorIndex = -1;
	private int dashIndex = -1;
	private float smoothing = Float.NaN;
	private float offsetX = Float.NaN;
	private float offsetY = Float.NaN;

	/** @return line width, or {@code -1} if unset */
	public int getLineWidth() {
		return lineWidth;
	}

	/** @param lineWidth line width */
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** @param visible whether the series is visible */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** @param label display label */
	public void setLabel(String label) {
		this.label = label;
	}

	/** @return minimum value, or {@link Float#NaN} if unset */
	public float getMinValue() {
		return minValue;
	}

	/** @param minValue minimum value */
	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	/** @return maximum value, or {@link Float#NaN} if unset */
	public float getMaxValue() {
		return maxValue;
	}

	/** @param maxValue maximum value */
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	/** @return color index, or {@code -1} if unset */
	public int getColorIndex() {
		return colorIndex;
	}

	/** @param colorIndex color index */
	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	/** @return dash-style index, or {@code -1} if unset */
	public int getDashIndex() {
		return dashIndex;
	}

	/** @param dashIndex dash-style index */
	public void setDashIndex(int dashIndex) {
		this.dashIndex = dashIndex;
	}

	/** @return smoothing factor, or {@link Float#NaN} if unset */
	public float getSmoothing() {
		return smoothing;
	}

	/** @param smoothing smoothing factor */
	public void setSmoothing(float smoothing) {
		this.smoothing = smoothing;
	}

	/** @param offsetX horizontal offset */
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	/** @return vertical offset, or {@link Float#NaN} if unset */
	public float getOffsetY() {
		return offsetY;
	}

	/** @param offsetY vertical offset */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
