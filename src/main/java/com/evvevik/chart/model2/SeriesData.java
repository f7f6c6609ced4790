package com.evvevik.chart.model2;

import java.util.ArrayList;
import java.util.Date;

/**
 * SeriesData stores parallel column lists for date, open, high, low, close,
 * volume and adjusted close, plus a per-series base value.
 *
 * <p>List fields start as empty {@link ArrayList}s; the base value starts as
 * {@link Double#NaN}.
 */
public class SeriesData implements Cloneable {
	/**
	 * The seven lists are meant to be index-aligned: element i of each describes the same bar.
	 * Setters keep the caller's list itself, so later changes by the caller show here.
	 */
	private ArrayList<Date> dates = new ArrayList<Date>();
	private ArrayList<Double> open = new ArrayList<Double>();
	private ArrayList<Double> high = new ArrayList<Double>();
	private ArrayList<Double> low = new ArrayList<Double>();
	private ArrayList<Double> close = new ArrayList<Double>();
	private ArrayList<Double> volume = new ArrayList<Double>();
	private ArrayList<Double> adjustedClose = new ArrayList<Double>();
	/**
	 * NaN means no base value; test it with Double.isNaN.
	 */
	private double baseValue = Double.NaN;

	/**
	 * Delegates to copy() rather than Object.clone(), so the result shares these lists and has a
	 * NaN base value.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/** @return bar timestamps */
	public ArrayList<Date> getDates() {
		return dates;
	}

	/** @param dates bar timestamps */
	public void setDates(ArrayList<Date> dates) {
		this.dates = dates;
	}

	/** @return opening prices, one per bar */
	public ArrayList<Double> getOpen() {
		return open;
	}

	/** @param open opening prices, parallel to {@link #getDates()} */
	public void setOpen(ArrayList<Double> open) {
		this.open = open;
	}

	/** @return high prices, one per bar */
	public ArrayList<Double> getHigh() {
		return high;
	}

	/** @param high high prices, parallel to {@link #getDates()} */
	public void setHigh(ArrayList<Double> high) {
		this.high = high;
	}

	/** @return low prices, one per bar */
	public ArrayList<Double> getLow() {
		return low;
	}

	/** @param low low prices, parallel to {@link #getDates()} */
	public void setLow(ArrayList<Double> low) {
		this.low = low;
	}

	/** @return closing prices, one per bar */
	public ArrayList<Double> getClose() {
		return close;
	}

	/** @param close closing prices, parallel to {@link #getDates()} */
	public void setClose(ArrayList<Double> close) {
		this.close = close;
	}

	/** @return volumes, one per bar */
	public ArrayList<Double> getVolume() {
		return volume;
	}

	/** @param volume volumes, parallel to {@link #getDates()} */
	public void setVolume(ArrayList<Double> volume) {
		this.volume = volume;
	}

	/** @return adjusted-close prices, one per bar */
	public ArrayList<Double> getAdjustedClose() {
		return adjustedClose;
	}

	/** @param adjustedClose adjusted-close prices, parallel to {@link #getDates()} */
	public void setAdjustedClose(ArrayList<Double> adjustedClose) {
		this.adjustedClose = adjustedClose;
	}

	/** @return per-series base value, or {@link Double#NaN} if unset */
	public double getBaseValue() {
		return baseValue;
	}

	/** @param baseValue per-series base value */
	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}

	/**
	 * Returns a shallow copy of this SeriesData — the underlying {@link
	 * ArrayList} references are shared. The base value is not copied.
	 *
	 * @return a new {@link SeriesData} referencing the same backing lists
	 * @throws CloneNotSupportedException declared for {@link #clone()}
	 */
	public SeriesData copy() throws CloneNotSupportedException{
		// Lists pass by reference, so adding a bar through the copy also changes this instance.
		SeriesData copy = new SeriesData();
		// A list set to null is skipped, so the copy keeps its own fresh empty list instead of
		// null.
		if (getLow()!=null) {
			copy.setLow(getLow());
		}
		if (getOpen()!=null) {
			copy.setOpen(getOpen());
		}
		if (getHigh()!=null) {
			copy.setHigh(getHigh());
		}
		if (getClose()!=null) {
			copy.setClose(getClose());
		}
		if (getDates()!=null) {
			copy.setDates(getDates());
		}
		if (getVolume()!=null) {
			copy.setVolume(getVolume());
		}
		if (getAdjustedClose()!=null) {
			copy.setAdjustedClose(getAdjustedClose());
		}
		return copy;
	}
}
