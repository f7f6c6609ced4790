package com.evvevik.chart.model2;

import java.util.ArrayList;

/**
 * IndexLists holds six lists of bar indices (up, down, flat, gap, spike and
 * reversal) plus a kind byte. Each list stays null until set.
 */
public class IndexLists {
	/**
	 * Each list stays null, not empty, until set, so readers must null-check it. Setters keep the
	 * caller's list itself, so later changes by the caller show here. The kind byte uses -1 for
	 * unset.
	 */
	private byte kind = -1;
	private ArrayList<Integer> upIndices = null;
	private ArrayList<Integer> downIndices = null;
	private ArrayList<Integer> flatIndices = null;
	private ArrayList<Integer> gapIndices = null;
	private ArrayList<Integer> spikeIndices = null;
	private ArrayList<Integer> reversalIndices = null;
	
	/** @param upIndices indices classified as up-moves */
	public void setUpIndices(ArrayList<Integer> upIndices) {
		this.upIndices = upIndices;
	}
	
	/** @param downIndices indices classified as down-moves */
	public void setDownIndices(ArrayList<Integer> downIndices) {
		this.downIndices = downIndices;
	}
	
	/** @param flatIndices indices classified as flat */
	public void setFlatIndices(ArrayList<Integer> flatIndices) {
		this.flatIndices = flatIndices;
	}
	
	/** @param gapIndices indices classified as gap */
	public void setGapIndices(ArrayList<Integer> gapIndices) {
		this.gapIndices = gapIndices;
	}
	
	/** @param spikeIndices indices classified as spike */
	public void setSpikeIndices(ArrayList<Integer> spikeIndices) {
		this.spikeIndices = spikeIndices;
	}
	
	/** @param reversalIndices indices classified as reversal */
	public void setReversalIndices(ArrayList<Integer> reversalIndices) {
		this.reversalIndices = reversalIndices;
	}
}
