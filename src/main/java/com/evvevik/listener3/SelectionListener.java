package com.evvevik.listener3;

/**
 * Callback interface that reports selection and deselection by key, and selected position ranges.
 */
public interface SelectionListener {
	
	void onItemSelected(int masKey);
	
	void onItemDeselected(int masKey);
	
	void onRangeSelected(int startPos, int endPos);
}
