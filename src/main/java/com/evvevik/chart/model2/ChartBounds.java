package com.evvevik.chart.model2;

/**
 * ChartBounds holds the left, top, right and bottom bounds of a series.
 * All four fields default to {@link Float#NaN} until set.
 */
public class ChartBounds extends SeriesBase {
	/**
	 * NaN marks an unset edge. No order between left/right or top/bottom is enforced here.
	 */
	private float left = Float.NaN;
	private float top = Float.NaN;
	private float right = Float.NaN;
	private float bottom = Float.NaN;

	/** @param left left bound */
	public void setLeft(float left) {
		this.left = left;
	}

	/** @param top top bound */
	public void setTop(float top) {
		this.top = top;
	}

	/** @param right right bound */
	public void setRight(float right) {
		this.right = right;
	}

	/** @param bottom bottom bound */
	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
}
