/*
 * Builds the major ticks and visible range for an indicator pane's y-axis, ignoring SciChart's
 * candidate ticks. Each tick update picks a layout from the indicator type: fixed levels for the
 * oscillators, a nice scale from zero for volume and turnover, and otherwise two to four ticks
 * taken from the current visible range. For these last types priceMode chooses between the simple
 * and the price layout. Most paths also rewrite the axis visible range, widening it by 12 percent
 * of a span.
 */
package com.evvevik.nativechart.style;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.nativechart.axis.NiceScale;
import com.evvevik.nativechart.settings.ChartSettings;
import com.scichart.charting.numerics.tickProviders.TickProvider;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.utility.ComparableUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class IndicatorTickProvider extends TickProvider {

	private static final double[] STOCHASTIC_TICKS = { 0, 20, 50, 80, 100 };
	private static final double[] RSI_TICKS = { 0, 30, 50, 70, 100 };
	private static final double[] WILLIAM_R_TICKS = { -100, -80, -50, -20, 0 };
	private static final double[] EMPTY_TICKS = new double[0];

	/**
	 * Must be set before the first tick update, because buildTicks switches on it and a switch on
	 * null throws NullPointerException.
	 */
	private IndicatorType indicatorType;

	private double baseValue = 0;
	private double extraPadding = 0;
	private double[] customTicks;

	/**
	 * true selects addSimpleTicks and false selects addPriceTicks, both for PVT and for every type
	 * not listed in buildTicks.
	 */
	private boolean priceMode = true;

	/**
	 * candidateTicks and outTicks go unused. Ticks are added straight to
	 * getTicks().getMajorTicks().
	 */
	@Override
	protected void updateTicks(DoubleValues candidateTicks, DoubleValues outTicks) {
		buildTicks();
	}

	/**
	 * Changing the type also clears customTicks, baseValue and extraPadding.
	 */
	public void setIndicatorType(IndicatorType type) {
		this.indicatorType = type;
		resetState();
	}

	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}

	public void setExtraPadding(double padding) {
		this.extraPadding = padding;
	}

	private void buildTicks() {
		switch (indicatorType) {
			case SLOW_STC:
			case FAST_STC:
			case RSI:
			case WILLIAM_R:
				addPresetTicks();
				break;

			case VOLUME_PLUS:
			case TURNOVER_PLUS:
				addScaledTicks();
				break;

			case PVT:
				if(priceMode)
					addSimpleTicks();
				else
					addPriceTicks();
				break;

			default:
				if(priceMode)
					addSimpleTicks();
				else
					addPriceTicks();
				break;
		}
	}

	private double[] getPresetTicks() {
		switch (indicatorType) {
			case SLOW_STC:
			case FAST_STC:
				return STOCHASTIC_TICKS;
			case RSI:
				return RSI_TICKS;
			case WILLIAM_R:
				return WILLIAM_R_TICKS;
			default:
				return EMPTY_TICKS;
		}
	}

	/**
	 * Padding is 12 percent of the preset span on each side. RSI's 0 to 100 gives 12, so the range
	 * becomes -12 to 112; WILLIAM_R's -100 to 0 gives -112 to 12.
	 */
	private void addPresetTicks() {
		double[] ticks = getPresetTicks();
		getTicks().getMajorTicks().add(ticks);
		double offset = (ticks[ticks.length - 1] - ticks[0]) * 0.12;
		axis.getVisibleRange().setMax(ticks[ticks.length - 1] + offset);
		axis.getVisibleRange().setMin(ticks[0] - offset);
	}

	/**
	 * Ticks start at zero and step up to the nice maximum of 0..max. min is read only for the
	 * range check.
	 */
	private void addScaledTicks() {
		double max = axis.getVisibleRange().getMaxAsDouble();
		double min = axis.getVisibleRange().getMinAsDouble();
		double d = max * 0.12;

		// A NaN data range, or a max, min or 12 percent value at an extreme, falls back to a
		// single zero tick and a 0 to 1 range.
		if (Double.isNaN(ComparableUtil.toDouble(axis.getDataRange().getDiff())) ||
				Double.isInfinite(d) || Math.abs(d) == Double.MAX_VALUE ||
				Math.abs(max) == Double.MAX_VALUE || Math.abs(min) == Double.MAX_VALUE) {
			customTicks = new double[1];
			customTicks[0] = 0;
			axis.getVisibleRange().setMax(1);
			axis.getVisibleRange().setMin(0);
		} else {
			double niceMaximum;
			double niceMinimum;
			int numberOfTicks;

			NiceScale niceScale = new NiceScale(0, 0);
			niceScale.setTickCount(4.0);
			niceScale.setRange(0, max);

			// The tick count is niceMax over step, plus one for zero. E.g. niceMax 400 and step
			// 100 give ticks 0, 100, 200, 300, 400.
			numberOfTicks = (int) (Math.round(niceScale.getNiceMax() / niceScale.getStep()) + 1);
			double[] tempTicks = new double[numberOfTicks];

			for (int i = 0; i < numberOfTicks; i++) {
				tempTicks[i] = (i == 0) ? 0.0 : niceScale.getStep() * i;
			}

			niceMaximum = niceScale.getNiceMax();
			niceMinimum = niceScale.getNiceMin();
			customTicks = tempTicks;

			// Both ends are padded by 12 percent of the nice maximum. With niceMin 0 and niceMax
			// 400 the range is -48 to 448.
			axis.getVisibleRange().setMax(niceMaximum + niceMaximum * 0.12);
			axis.getVisibleRange().setMin(niceMinimum - niceMaximum * 0.12);
		}

		Arrays.sort(customTicks);
		getTicks().getMajorTicks().add(customTicks);
	}

	/**
	 * Produces max and min ticks. When both share a sign it adds their midpoint; when the range
	 * crosses zero it adds zero and halves of the ends instead.
	 */
	private void addPriceTicks() {
		double max = axis.getVisibleRange().getMaxAsDouble();
		double min = axis.getVisibleRange().getMinAsDouble();
		double offset = (max - min) * 0.12;

		ArrayList<Double> tempList = new ArrayList<>();
		double halfMax = max / 2;
		double halfMin = min / 2;

		// On an invalid range no ticks are added and the visible range is left unchanged.
		if (Double.isNaN(ComparableUtil.toDouble(axis.getDataRange().getDiff())) ||
				Double.isInfinite(offset) || Math.abs(offset) == Double.MAX_VALUE ||
				Math.abs(max) == Double.MAX_VALUE || Math.abs(min) == Double.MAX_VALUE) {
			// Skip invalid range
		} else {
			boolean isMaxNeg = max < 0;
			try {
				// The absolute value is formatted as a price for the main series, its commas are
				// stripped and the sign is restored before parsing. A failure drops only this
				// tick.
				Double value = Double.valueOf(((isMaxNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(max))))));
				tempList.add(value);
			} catch (Exception e) {
			}

			boolean isMinNeg = min < 0;
			try {
				Double value = Double.valueOf(((isMinNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(min))))));
				tempList.add(value);
			} catch (Exception e) {
			}

			if ((max > 0 && min > 0) || (max < 0 && min < 0)) {
				double midMax = (max + min) / 2;
				boolean isMidNeg = midMax < 0;
				try {
					Double value = Double.valueOf(((isMidNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(midMax))))));
					tempList.add(value);
				} catch (Exception e) {
				}
			} else {
				// Zero is added only when max is above and min below zero. A bound of exactly zero
				// adds neither zero nor a midpoint.
				if (max > 0 && min < 0) {
					tempList.add(0d);
				}

				// Half of min is added when min outweighs half of max, and half of max when max
				// outweighs half of min. E.g. max 10, min -4, before formatting: only 5 is added,
				// so the ticks are -4, 0, 5, 10. The offset is 1.68, giving a range of -5.68 to
				// 11.68.
				if (Math.abs(halfMax) < Math.abs(min)) {
					boolean isHalfMinNeg = halfMin < 0;
					try {
						Double value = Double.valueOf(((isHalfMinNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(halfMin))))));
						tempList.add(value);
					} catch (Exception e) {
					}
				}

				if (Math.abs(halfMin) < Math.abs(max)) {
					boolean isHalfMaxNeg = halfMax < 0;
					try {
						Double value = Double.valueOf(((isHalfMaxNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(halfMax))))));
						tempList.add(value);
					} catch (Exception e) {
					}
				}
			}

			axis.getVisibleRange().setMax(max + offset);
			axis.getVisibleRange().setMin(min - offset);
		}

		double[] tempTicks = new double[tempList.size()];
		for (int i = 0; i < tempTicks.length; i++) {
			tempTicks[i] = tempList.get(i);
		}
		// Sorting puts the ticks in ascending order whatever order they were added in.
		Arrays.sort(tempTicks);
		getTicks().getMajorTicks().add(tempTicks);
	}

	/**
	 * Ticks are the formatted max, min and midpoint. An invalid range leaves a single zero tick,
	 * but the visible range is written in either case.
	 */
	private void addSimpleTicks() {
		double max = axis.getVisibleRange().getMaxAsDouble();
		double min = axis.getVisibleRange().getMinAsDouble();
		double offset = (max - min) * 0.12;

		ArrayList<Double> tempList = new ArrayList<>();

		if (Double.isNaN(ComparableUtil.toDouble(axis.getDataRange().getDiff())) ||
				Double.isInfinite(offset) || Math.abs(offset) == Double.MAX_VALUE ||
				Math.abs(max) == Double.MAX_VALUE || Math.abs(min) == Double.MAX_VALUE) {
			tempList.add(0d);
		} else {
			boolean isMaxNeg = max < 0;
			try {
				Double value = Double.valueOf(((isMaxNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(max))))));
				tempList.add(value);
			} catch (Exception e) {
			}

			boolean isMinNeg = min < 0;
			try {
				Double value = Double.valueOf(((isMinNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(min))))));
				tempList.add(value);
			} catch (Exception e) {
			}

			double midMax = (max + min) / 2;
			boolean isMidNeg = midMax < 0;
			try {
				Double value = Double.valueOf(((isMidNeg ? "-" : "") + NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), getSecurityType(), DataField.PRICE, String.valueOf(Math.abs(midMax))))));
				tempList.add(value);
			} catch (Exception e) {
			}
		}

		axis.getVisibleRange().setMax(max + offset);
		axis.getVisibleRange().setMin(min - offset);

		double[] tempTicks = new double[tempList.size()];
		for (int i = 0; i < tempTicks.length; i++) {
			tempTicks[i] = tempList.get(i);
		}
		Arrays.sort(tempTicks);
		getTicks().getMajorTicks().add(tempTicks);
	}

	/**
	 * Returns INDEX when the chart name is a valid code for the main series, otherwise STOCK. Any
	 * exception also yields STOCK.
	 */
	private MarketType getSecurityType() {
		try {
			return (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries()) ? MarketType.INDEX : MarketType.STOCK);
		} catch (Exception e) {
			return MarketType.STOCK;
		}
	}

	public boolean isPriceMode() {
		return priceMode;
	}

	public void setPriceMode(boolean priceMode) {
		this.priceMode = priceMode;
	}

	private void resetState() {
		customTicks = null;
		baseValue = 0;
		extraPadding = 0;
	}
}
