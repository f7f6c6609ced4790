/*
 * Callbacks for a page position loading or failing, or a range changing.
 */
package com.evvevik.net.listener;

public interface OnPageListener {
	public void onPageLoaded(int position);
	public void onPageFailed(int position);
	public void onRangeChanged(int startPosition, int endPosition);
}
