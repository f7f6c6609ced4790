package com.evvevik.chart.model2;

/**
 * Marker carries a position plus a start/end pair that encodes one range.
 */
public class Marker {
	private int position = -1;
	/**
	 * Start and end are stored as given; no order between them is enforced.
	 */
	private float start = Float.NaN;
	private float end = Float.NaN;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setStart(float start) {
		this.start = start;
	}

	public void setEnd(float end) {
		this.end = end;
	}
}
