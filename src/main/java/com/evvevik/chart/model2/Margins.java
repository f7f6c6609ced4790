package com.evvevik.chart.model2;

/**
 * Margins groups the top, bottom, left and right edges into one POJO. All
 * fields default to {@link Float#NaN} until set.
 */
public class Margins {
	/**
	 * NaN marks an unset edge. Test it with Float.isNaN, since NaN equals nothing.
	 */
	private float top = Float.NaN;
	private float bottom = Float.NaN;
	private float left = Float.NaN;
	private float right = Float.NaN;

	public void setTop(float top) {
		this.top = top;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setRight(float right) {
		this.right = right;
	}
}
