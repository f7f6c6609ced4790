/*
 * Turns chart settings and indicator types into server request fields, display labels, resource
 * ids, colours, widths and formatted numbers for the native chart. Every method is static and the
 * class keeps no state of its own. Most methods switch on an enum and either return a fixed value
 * or load an Android resource through the given Context. The label, active-indicator and
 * formatting helpers also read shared singletons: ChartSettings for each indicator's parameter
 * values, AppSettings for quote codes and NumberFormatter for number text. getIndicatorLabel
 * therefore needs the indicator's parameter array in ChartSettings before it is called.
 */
package com.evvevik.nativechart.axis;

import android.content.Context;

import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.PeriodUnit;
import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.chart.request.RequestInfo;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.chartype.ChartType;
import com.evvevik.nativechart.settings.ChartSettings;

import java.util.ArrayList;
import java.util.Set;

public class IndicatorUtils
{
	/**
	 * Fills a new RequestInfo from a fixed table keyed first on period, then on tick frequency,
	 * setting five fields per entry. A pair not in the table returns the fresh RequestInfo with
	 * none of these setters called. numHistoryTicks is 0 in every entry. Apart from ONE_DAY, which
	 * uses 0 blocks, the block count is the negated getRangeCount of the period: THREE_MONTHS
	 * gives -3 and ONE_YEAR gives -12. A null period or frequency throws NullPointerException at
	 * the switch.
	 */
	public static RequestInfo buildRequest(ChartTickFrequency frequency, ChartPeriod period)
	{
		RequestInfo request = new RequestInfo();

		switch(period)
		{
			case ONE_DAY:
				// ONE_DAY has a single entry, and only this one uses feed type 1 with a zero block
				// count.
				switch(frequency)
				{
					case ONE_MINUTE:
						request.setChartPeriod(1000101);
						request.setChartType((byte) 1);
						request.setFeedType((byte) 1);
						request.setNumberOfBlocks(0);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case FIVE_DAYS:
				// The two five-day entries differ only in chart period and chart type, both using
				// feed type 2, while the one-week entries below use feed type 1 with the same
				// chart types.
				switch(frequency)
				{
					case THREE_MINUTES:
						request.setChartPeriod(1000503);
						request.setChartType((byte) 3);
						request.setFeedType((byte) 2);
						request.setNumberOfBlocks(-5);
						request.setNumHistoryTicks(0);
						break;
					case TEN_MINUTES:
						request.setChartPeriod(1000510);
						request.setChartType((byte) 10);
						request.setFeedType((byte) 2);
						request.setNumberOfBlocks(-5);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case ONE_WEEK:
				switch(frequency)
				{
					case THREE_MINUTES:
						request.setChartPeriod(1000703);
						request.setChartType((byte) 3);
						request.setFeedType((byte) 1);
						request.setNumberOfBlocks(-7);
						request.setNumHistoryTicks(0);
						break;
					case TEN_MINUTES:
						request.setChartPeriod(1000710);
						request.setChartType((byte) 10);
						request.setFeedType((byte) 1);
						request.setNumberOfBlocks(-7);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case ONE_MONTH:
				switch(frequency)
				{
					case DAILY:
						request.setChartPeriod(1010001);
						request.setChartType((byte) 102);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-1);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case THREE_MONTHS:
				switch(frequency)
				{
					// ONE_MONTH, THREE_MONTHS and SIX_MONTHS daily requests share chart period,
					// chart type and feed type, and differ only in block count (-1, -3, -6).
					case DAILY:
						request.setChartPeriod(1010001);
						request.setChartType((byte) 102);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-3);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case SIX_MONTHS:
				switch(frequency)
				{
					case DAILY:
						request.setChartPeriod(1010001);
						request.setChartType((byte) 102);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-6);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case ONE_YEAR:
				switch(frequency)
				{
					// From here on every entry uses feed type 3, and the chart type follows the
					// frequency: 102 for DAILY, 107 for WEEKLY and 127 for MONTHLY.
					case DAILY:
						request.setChartPeriod(1010100);
						request.setChartType((byte) 102);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-12);
						request.setNumHistoryTicks(0);
						break;
					case WEEKLY:
						request.setChartPeriod(1020100);
						request.setChartType((byte) 107);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-12);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case THREE_YEARS:
				switch(frequency)
				{
					case DAILY:
						request.setChartPeriod(1010300);
						request.setChartType((byte) 102);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-36);
						request.setNumHistoryTicks(0);
						break;
					case WEEKLY:
						request.setChartPeriod(1020300);
						request.setChartType((byte) 107);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-36);
						request.setNumHistoryTicks(0);
						break;
					case MONTHLY:
						request.setChartPeriod(1030300);
						request.setChartType((byte) 127);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-36);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
			case FIVE_YEARS:
				switch(frequency)
				{
					// FIVE_YEARS sets values only for WEEKLY, then continues into TEN_YEARS
					// because there is no break after the inner switch.
					case WEEKLY:
						request.setChartPeriod(1020500);
						request.setChartType((byte) 107);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-60);
						request.setNumHistoryTicks(0);
						break;
				}
				// falls through: a monthly five-year request uses the ten-year setup
			case TEN_YEARS:
				// Reached both for TEN_YEARS and on falling out of FIVE_YEARS. A WEEKLY frequency
				// matches nothing here, so the five-year weekly values above are kept. A MONTHLY
				// five-year request gets -120 blocks, not -60.
				switch(frequency)
				{
					case MONTHLY:
						request.setChartPeriod(1031000);
						request.setChartType((byte) 127);
						request.setFeedType((byte) 3);
						request.setNumberOfBlocks(-120);
						request.setNumHistoryTicks(0);
						break;
				}
				break;
		}

		return request;
	}

	/**
	 * One-to-one mapping from tick frequency to ChartInterval. Any frequency not listed yields
	 * UNKNOWN rather than an exception.
	 */
	public static ChartInterval toChartInterval(ChartTickFrequency frequency)
	{
		switch(frequency)
		{
			case ONE_MINUTE:
				return ChartInterval.ONE_MIN;
			case THREE_MINUTES:
				return ChartInterval.THREE_MIN;
			case FIVE_MINUTES:
				return ChartInterval.FIVE_MIN;
			case TEN_MINUTES:
				return ChartInterval.TEN_MIN;
			case FIFTEEN_MINUTES:
				return ChartInterval.FIFTEEN_MIN;
			case THIRTY_MINUTES:
				return ChartInterval.THIRTY_MIN;
			case ONE_HOUR:
				return ChartInterval.ONE_HOUR;
			case DAILY:
				return ChartInterval.DAILY;
			case WEEKLY:
				return ChartInterval.WEEKLY;
			case MONTHLY:
				return ChartInterval.MONTHLY;
			default:
				return ChartInterval.UNKNOWN;
		}
	}

	/**
	 * Concatenates the range count with the unit code. THREE_MONTHS gives "3" followed by
	 * PeriodUnit.MONTH's code, and a period not listed gives "0" followed by UNKNOWN's code.
	 */
	public static String getPeriodLabel(ChartPeriod period)
	{
		return getRangeCount(period) + getRangeUnit(period).getCode();
	}

	/**
	 * Counts are in the unit that getRangeUnit returns: days for the first three periods and
	 * months for the rest. So ONE_WEEK is 7 and TEN_YEARS is 120. buildRequest's block counts
	 * match these values for every period except ONE_DAY.
	 */
	public static int getRangeCount(ChartPeriod period)
	{
		switch(period)
		{
			case ONE_DAY:
				return 1;
			case FIVE_DAYS:
				return 5;
			case ONE_WEEK:
				return 7;
			case ONE_MONTH:
				return 1;
			case THREE_MONTHS:
				return 3;
			case SIX_MONTHS:
				return 6;
			case ONE_YEAR:
				return 12;
			case THREE_YEARS:
				return 36;
			case FIVE_YEARS:
				return 60;
			case TEN_YEARS:
				return 120;
		}

		// Periods not listed get 0, which pairs with PeriodUnit.UNKNOWN in getPeriodLabel.
		return 0;
	}

	/**
	 * Only ONE_DAY, FIVE_DAYS and ONE_WEEK are measured in days. Every longer period, including
	 * ONE_YEAR, is expressed in months.
	 */
	public static PeriodUnit getRangeUnit(ChartPeriod period)
	{
		switch(period)
		{
			case ONE_DAY:
				return PeriodUnit.DAY;
			case FIVE_DAYS:
				return PeriodUnit.DAY;
			case ONE_WEEK:
				return PeriodUnit.DAY;
			case ONE_MONTH:
				return PeriodUnit.MONTH;
			case THREE_MONTHS:
				return PeriodUnit.MONTH;
			case SIX_MONTHS:
				return PeriodUnit.MONTH;
			case ONE_YEAR:
				return PeriodUnit.MONTH;
			case THREE_YEARS:
				return PeriodUnit.MONTH;
			case FIVE_YEARS:
				return PeriodUnit.MONTH;
			case TEN_YEARS:
				return PeriodUnit.MONTH;
		}

		return PeriodUnit.UNKNOWN;
	}

	/**
	 * Picks the renderer for one line of an indicator. index is the line's position within the
	 * indicator, and only MACD looks at it. A type not listed here is drawn as LINE.
	 */
	public static ChartType getIndicatorChartType(IndicatorType type, int index)
	{
		switch(type)
		{
			case SMA:
				return ChartType.LINE;
			case WMA:
				return ChartType.LINE;
			case EMA:
				return ChartType.LINE;
			case BOLLINGER:
				return ChartType.LINE;
			case SAR:
				return ChartType.SCATTER;
			case RSI:
				return ChartType.LINE;
			case MACD:
				switch(index)
				{
					case 0:
						return ChartType.IMPULSE_LINE;
					case 1:
						return ChartType.LINE;
					case 2:
						return ChartType.LINE;
					case 3:
						return ChartType.MOUNTAIN;
				}
				// any other line index falls through to the impulse line below
			case MTM:
				return ChartType.IMPULSE_LINE;
			case ROC:
				return ChartType.IMPULSE;
			case FAST_STC:
				return ChartType.LINE;
			case SLOW_STC:
				return ChartType.LINE;
			case WILLIAM_R:
				return ChartType.LINE;
			case OBV:
				return ChartType.LINE;
			case PVT:
				return ChartType.LINE;
			case ADX:
				return ChartType.LINE;
			case VOLUME_PLUS:
				return ChartType.COLUMN;
			case TURNOVER_PLUS:
				return ChartType.COLUMN;
			case VOLATILITY:
				return ChartType.LINE;
		}

		return ChartType.LINE;
	}

	/**
	 * Loads the indicator's default parameter strings and parses each with Float.valueOf, keeping
	 * resource order. An array of "12" and "26" becomes {12.0, 26.0}. OBV, PVT and any type not
	 * listed return null, so callers must test for null. An entry that does not parse throws
	 * NumberFormatException.
	 */
	public static float[] getParameterDefaults(Context context, IndicatorType type)
	{
		String[] defaults = null;

		switch(type)
		{
			case SMA:
				defaults = context.getResources().getStringArray(R.array.smaDefaults);
				break;
			case WMA:
				defaults = context.getResources().getStringArray(R.array.wmaDefaults);
				break;
			case EMA:
				defaults = context.getResources().getStringArray(R.array.emaDefaults);
				break;
			case BOLLINGER:
				defaults = context.getResources().getStringArray(R.array.bollingerDefaults);
				break;
			case SAR:
				defaults = context.getResources().getStringArray(R.array.sarDefaults);
				break;
			case RSI:
				defaults = context.getResources().getStringArray(R.array.rsiDefaults);
				break;
			case MACD:
				defaults = context.getResources().getStringArray(R.array.macdDefaults);
				break;
			case MTM:
				defaults = context.getResources().getStringArray(R.array.mtmDefaults);
				break;
			case ROC:
				defaults = context.getResources().getStringArray(R.array.rocDefaults);
				break;
			case FAST_STC:
				defaults = context.getResources().getStringArray(R.array.fastStcDefaults);
				break;
			case SLOW_STC:
				defaults = context.getResources().getStringArray(R.array.slowStcDefaults);
				break;
			case WILLIAM_R:
				defaults = context.getResources().getStringArray(R.array.williamRDefaults);
				break;
			case OBV:
				return null;
			case PVT:
				return null;
			case ADX:
				defaults = context.getResources().getStringArray(R.array.adxDefaults);
				break;
			case VOLUME_PLUS:
				defaults = context.getResources().getStringArray(R.array.volumePlusDefaults);
				break;
			case TURNOVER_PLUS:
				defaults = context.getResources().getStringArray(R.array.turnoverPlusDefaults);
				break;
			case VOLATILITY:
				defaults = context.getResources().getStringArray(R.array.volatilityDefaults);
				break;
			default:
				return null;
		}

		// The result has exactly as many elements as the resource array, so an empty array yields
		// an empty float array rather than null.
		float[] result = new float[defaults.length];

		for(int i = 0; i < result.length; i++)
		{
			result[i] = Float.valueOf(defaults[i]);
		}

		return result;
	}

	/**
	 * Returns the resource array as loaded, with no parsing. OBV and PVT do have name arrays here
	 * even though getParameterDefaults returns null for them. A type not listed returns null.
	 */
	public static String[] getParameterNames(Context context, IndicatorType type)
	{
		switch(type)
		{
			case SMA:
				return context.getResources().getStringArray(R.array.smaParamNames);
			case WMA:
				return context.getResources().getStringArray(R.array.wmaParamNames);
			case EMA:
				return context.getResources().getStringArray(R.array.emaParamNames);
			case BOLLINGER:
				return context.getResources().getStringArray(R.array.bollingerParamNames);
			case SAR:
				return context.getResources().getStringArray(R.array.sarParamNames);
			case RSI:
				return context.getResources().getStringArray(R.array.rsiParamNames);
			case MACD:
				return context.getResources().getStringArray(R.array.macdParamNames);
			case MTM:
				return context.getResources().getStringArray(R.array.mtmParamNames);
			case ROC:
				return context.getResources().getStringArray(R.array.rocParamNames);
			case FAST_STC:
				return context.getResources().getStringArray(R.array.fastStcParamNames);
			case SLOW_STC:
				return context.getResources().getStringArray(R.array.slowStcParamNames);
			case WILLIAM_R:
				return context.getResources().getStringArray(R.array.williamRParamNames);
			case OBV:
				return context.getResources().getStringArray(R.array.obvParamNames);
			case PVT:
				return context.getResources().getStringArray(R.array.pvtParamNames);
			case ADX:
				return context.getResources().getStringArray(R.array.adxParamNames);
			case VOLUME_PLUS:
				return context.getResources().getStringArray(R.array.volumePlusParamNames);
			case TURNOVER_PLUS:
				return context.getResources().getStringArray(R.array.turnoverPlusParamNames);
			case VOLATILITY:
				return context.getResources().getStringArray(R.array.volatilityParamNames);

		}

		return null;
	}

	/**
	 * Builds the legend prefix for the line at pos of an indicator. value is used only by SMA, WMA
	 * and EMA and is printed with no decimals: SMA with 20.4 gives the SMA label plus "(20):". The
	 * other parameterised cases read their numbers from ChartSettings instead, so the map needs an
	 * entry for the indicator with enough elements for the position asked.
	 */
	public static String getIndicatorLabel(Context context, IndicatorType indicator, int pos, float value)
	{
		switch(indicator)
		{
			case SMA:
				return context.getString(R.string.smaLabel) + String.format("(%.0f):", value);
			case WMA:
				return context.getString(R.string.wmaLabel) + String.format("(%.0f):", value);
			case EMA:
				return context.getString(R.string.emaLabel) + String.format("(%.0f):", value);
			case BOLLINGER:
				// With stored values {20, 2}, pos 2 gives the Bollinger label plus "(2.00):", and
				// pos 1 gives "(-2.00):" with no label. Any other pos gives the SMA label plus
				// "(20):".
				float[] bollVals = ChartSettings.getInstance().getTaValues().get(indicator);

				if(pos == 2)
					return context.getString(R.string.bollingerLabel) + String.format("(%.2f):", bollVals[1]);
				else if(pos == 1)
					return String.format("(-%.2f):", bollVals[1]);
				else
					return context.getString(R.string.smaLabel) + String.format("(%.0f):", bollVals[0]);
			case SAR:
				float[] sarVals = ChartSettings.getInstance().getTaValues().get(indicator);

				return context.getString(R.string.sarLabel) + String.format("(%.2f,%.2f):", sarVals[0], sarVals[1]);
			case RSI:
				float[] rsiVals = ChartSettings.getInstance().getTaValues().get(indicator);

				return context.getString(R.string.rsiLabel) + String.format("(%.0f):", rsiVals[0]);
			case MACD:
				// pos 0 prints the first two parameters and pos 1 prints the third under the EMA
				// label, so pos 1 needs at least three stored values. Other positions print only
				// the third-line label with no number.
				float[] macdVals = ChartSettings.getInstance().getTaValues().get(indicator);

				if(pos == 0)
					return context.getString(R.string.macdLabel) + String.format("(%.0f,%.0f):", macdVals[0], macdVals[1]);
				else if(pos == 1)
					return context.getString(R.string.emaLabel) + String.format("(%.0f):", macdVals[2]);
				else
					return context.getString(R.string.macdThirdLineLabel) + ":";
			case MTM:
				float[] mtmVals = ChartSettings.getInstance().getTaValues().get(indicator);

				return context.getString(R.string.mtmLabel) + String.format("(%.0f):", mtmVals[0]);
			case ROC:
				float[] rocVals = ChartSettings.getInstance().getTaValues().get(indicator);

				return context.getString(R.string.rocLabel) + String.format("(%.0f):", rocVals[0]);
			// the stochastic cases fall through to the William %R label for other positions
			case FAST_STC:
				// Positions 0 and 1 return fixed literal text rather than a resource string, and
				// no parameters are read.
				if(pos == 0)
					return "%K:";
				else if(pos == 1)
					return "%D:";
			case SLOW_STC:
				if(pos == 0)
					return "%K:";
				else if(pos == 1)
					return "%D:";
			case WILLIAM_R:
				// Reached for WILLIAM_R and for stochastic positions above 1. In the stochastic
				// case, indicator still holds the stochastic type, so the number comes from that
				// type's ChartSettings entry while the text is the William %R label.
				float[] wrVals = ChartSettings.getInstance().getTaValues().get(indicator);

				return context.getResources().getString(R.string.williamRLabel) + String.format("(%.0f):", wrVals[0]);
			case OBV:
				// OBV and PVT have no parameters, so their labels carry no number.
				return context.getResources().getString(R.string.obvLabel) + ":";
			case PVT:
				return context.getResources().getString(R.string.pvtLabel) + ":";
			case ADX:
				float[] adxVals = ChartSettings.getInstance().getTaValues().get(indicator);

				// All three ADX positions print the same first parameter and differ only in which
				// label string precedes it.
				if(pos == 0)
					return context.getResources().getString(R.string.adxFirstLineLabel) + String.format("(%.0f):", adxVals[0]);
				else if(pos == 1)
					return context.getResources().getString(R.string.adxSecondLineLabel) + String.format("(%.0f):", adxVals[0]);
				else
					return context.getResources().getString(R.string.adxLabel) + String.format("(%.0f):", adxVals[0]);
			// the volume and turnover cases fall through to the volatility label for other positions
			case VOLUME_PLUS:
				// Position 0 is labelled as an SMA of the first parameter, position 1 carries only
				// the indicator's own label.
				if(pos == 0)
				{
					float[] volVals = ChartSettings.getInstance().getTaValues().get(indicator);

					return context.getResources().getString(R.string.smaLabel) + String.format("(%.0f):", volVals[0]);
				}
				else if(pos == 1)
				{
					return context.getResources().getString(R.string.volumePlusLabel) + ":";
				}
			case TURNOVER_PLUS:
				if(pos == 0)
				{
					float[] tvrVals = ChartSettings.getInstance().getTaValues().get(indicator);

					return context.getResources().getString(R.string.smaLabel) + String.format("(%.0f):", tvrVals[0]);
				}
				else if(pos == 1)
					return context.getResources().getString(R.string.turnoverPlusLabel) + ":";
			case VOLATILITY:
				// Reached for VOLATILITY and by falling out of the volume and turnover cases at
				// other positions. There, indicator is still the volume or turnover type, so the
				// first parameter comes from that type's entry.
				float[] volVals = ChartSettings.getInstance().getTaValues().get(indicator);

				return context.getResources().getString(R.string.volatilityLabel) + String.format("(%.0f):", volVals[0]);
		}

		// Any indicator type not handled above gets no label.
		return null;
	}

	/**
	 * Returns the string resource id of the indicator's full name. Types not listed get 0, which
	 * callers must test before resolving.
	 */
	public static int getIndicatorNameRes(IndicatorType indicator)
	{
		switch(indicator)
		{
			case SMA:
				return R.string.smaName;
			case WMA:
				return R.string.wmaName;
			case EMA:
				return R.string.emaName;
			case BOLLINGER:
				return R.string.bollingerName;
			case SAR:
				return R.string.sarName;
			case RSI:
				return R.string.rsiName;
			case MACD:
				return R.string.macdName;
			case MTM:
				return R.string.mtmName;
			case ROC:
				return R.string.rocName;
			case FAST_STC:
				return R.string.fastStcName;
			case SLOW_STC:
				return R.string.slowStcName;
			case WILLIAM_R:
				return R.string.williamRName;
			case OBV:
				return R.string.obvName;
			case PVT:
				return R.string.pvtName;
			case ADX:
				return R.string.adxName;
			case VOLUME_PLUS:
				return R.string.volumePlusName;
			case TURNOVER_PLUS:
				return R.string.turnoverPlusName;
			case VOLATILITY:
				return R.string.volatilityName;
		}

		return 0;
	}

	/**
	 * getIndicatorLabel uses these same label strings for most indicators, except where it
	 * substitutes the SMA, EMA or per-line labels.
	 */
	public static int getIndicatorLabelRes(IndicatorType indicator)
	{
		switch(indicator)
		{
			case SMA:
				return R.string.smaLabel;
			case WMA:
				return R.string.wmaLabel;
			case EMA:
				return R.string.emaLabel;
			case BOLLINGER:
				return R.string.bollingerLabel;
			case SAR:
				return R.string.sarLabel;
			case RSI:
				return R.string.rsiLabel;
			case MACD:
				return R.string.macdLabel;
			case MTM:
				return R.string.mtmLabel;
			case ROC:
				return R.string.rocLabel;
			case FAST_STC:
				return R.string.fastStcLabel;
			case SLOW_STC:
				return R.string.slowStcLabel;
			case WILLIAM_R:
				return R.string.williamRLabel;
			case OBV:
				return R.string.obvLabel;
			case PVT:
				return R.string.pvtLabel;
			case ADX:
				return R.string.adxLabel;
			case VOLUME_PLUS:
				return R.string.volumePlusLabel;
			case TURNOVER_PLUS:
				return R.string.turnoverPlusLabel;
			case VOLATILITY:
				return R.string.volatilityLabel;
		}

		return 0;
	}

	/**
	 * Same mapping as the two methods above, for the short name, with 0 for types not listed.
	 */
	public static int getIndicatorShortNameRes(IndicatorType indicator)
	{
		switch(indicator)
		{
			case SMA:
				return R.string.smaShortName;
			case WMA:
				return R.string.wmaShortName;
			case EMA:
				return R.string.emaShortName;
			case BOLLINGER:
				return R.string.bollingerShortName;
			case SAR:
				return R.string.sarShortName;
			case RSI:
				return R.string.rsiShortName;
			case MACD:
				return R.string.macdShortName;
			case MTM:
				return R.string.mtmShortName;
			case ROC:
				return R.string.rocShortName;
			case FAST_STC:
				return R.string.fastStcShortName;
			case SLOW_STC:
				return R.string.slowStcShortName;
			case WILLIAM_R:
				return R.string.williamRShortName;
			case OBV:
				return R.string.obvShortName;
			case PVT:
				return R.string.pvtShortName;
			case ADX:
				return R.string.adxShortName;
			case VOLUME_PLUS:
				return R.string.volumePlusShortName;
			case TURNOVER_PLUS:
				return R.string.turnoverPlusShortName;
			case VOLATILITY:
				return R.string.volatilityShortName;
		}

		return 0;
	}

	/**
	 * Loads the per-indicator colour array, falling back to the default colour array for any type
	 * not listed. Only BOLLINGER differs from getLineColorsUnreversed.
	 */
	public static int[] getLineColors(Context context, IndicatorType type)
	{
		int[] colors = null;

		switch(type)
		{
			case SMA:
				colors = context.getResources().getIntArray(R.array.smaColors);
				break;
			case WMA:
				colors = context.getResources().getIntArray(R.array.wmaColors);
				break;
			case EMA:
				colors = context.getResources().getIntArray(R.array.emaColors);
				break;
			case BOLLINGER:
				colors = context.getResources().getIntArray(R.array.bollingerColors);

				// Bollinger colours are returned in reverse order
				int[] rotated = new int[colors.length];

				for(int i = 0; i < colors.length; i++)
				{
					// Element i moves to length-1-i, so {a, b, c} becomes {c, b, a}. The reversed
					// colours are written into a new array, not into the one read from resources.
					rotated[colors.length-i-1] = colors[i];
				}

				return rotated;
			case SAR:
				colors = context.getResources().getIntArray(R.array.sarColors);
				break;
			case RSI:
				colors = context.getResources().getIntArray(R.array.rsiColors);
				break;
			case MACD:
				colors = context.getResources().getIntArray(R.array.macdColors);
				break;
			case MTM:
				colors = context.getResources().getIntArray(R.array.mtmColors);
				break;
			case ROC:
				colors = context.getResources().getIntArray(R.array.rocColors);
				break;
			case FAST_STC:
				colors = context.getResources().getIntArray(R.array.fastStcColors);
				break;
			case SLOW_STC:
				colors = context.getResources().getIntArray(R.array.slowStcColors);
				break;
			case WILLIAM_R:
				colors = context.getResources().getIntArray(R.array.williamRColors);
				break;
			case OBV:
				colors = context.getResources().getIntArray(R.array.obvColors);
				break;
			case PVT:
				colors = context.getResources().getIntArray(R.array.pvtColors);
				break;
			case ADX:
				colors = context.getResources().getIntArray(R.array.adxColors);
				break;
			case VOLUME_PLUS:
				colors = context.getResources().getIntArray(R.array.volumePlusColors);
				break;
			case TURNOVER_PLUS:
				colors = context.getResources().getIntArray(R.array.turnoverPlusColors);
				break;
			case VOLATILITY:
				colors = context.getResources().getIntArray(R.array.volatilityColors);
				break;
			default:
				colors = context.getResources().getIntArray(R.array.defaultColors);
				break;
		}

		return colors;
	}

	/**
	 * Same lookup as getLineColors, but BOLLINGER colours are returned in their resource order.
	 */
	public static int[] getLineColorsUnreversed(Context context, IndicatorType type)
	{
		int[] colors = null;

		switch(type)
		{
			case SMA:
				colors = context.getResources().getIntArray(R.array.smaColors);
				break;
			case WMA:
				colors = context.getResources().getIntArray(R.array.wmaColors);
				break;
			case EMA:
				colors = context.getResources().getIntArray(R.array.emaColors);
				break;
			case BOLLINGER:
				colors = context.getResources().getIntArray(R.array.bollingerColors);
				break;
			case SAR:
				colors = context.getResources().getIntArray(R.array.sarColors);
				break;
			case RSI:
				colors = context.getResources().getIntArray(R.array.rsiColors);
				break;
			case MACD:
				colors = context.getResources().getIntArray(R.array.macdColors);
				break;
			case MTM:
				colors = context.getResources().getIntArray(R.array.mtmColors);
				break;
			case ROC:
				colors = context.getResources().getIntArray(R.array.rocColors);
				break;
			case FAST_STC:
				colors = context.getResources().getIntArray(R.array.fastStcColors);
				break;
			case SLOW_STC:
				colors = context.getResources().getIntArray(R.array.slowStcColors);
				break;
			case WILLIAM_R:
				colors = context.getResources().getIntArray(R.array.williamRColors);
				break;
			case OBV:
				colors = context.getResources().getIntArray(R.array.obvColors);
				break;
			case PVT:
				colors = context.getResources().getIntArray(R.array.pvtColors);
				break;
			case ADX:
				colors = context.getResources().getIntArray(R.array.adxColors);
				break;
			case VOLUME_PLUS:
				colors = context.getResources().getIntArray(R.array.volumePlusColors);
				break;
			case TURNOVER_PLUS:
				colors = context.getResources().getIntArray(R.array.turnoverPlusColors);
				break;
			case VOLATILITY:
				colors = context.getResources().getIntArray(R.array.volatilityColors);
				break;
			default:
				colors = context.getResources().getIntArray(R.array.defaultColors);
				break;
		}

		return colors;
	}

	/**
	 * Widens the integer width resource into floats, one for one: {1, 2} becomes {1.0, 2.0}.
	 */
	public static float[] getDefaultWidths(Context context)
	{
		int[] definedWidthsInt = context.getResources().getIntArray(R.array.defaultWidths);

		float[] definedWidths = new float[definedWidthsInt.length];

		for(int i = 0; i < definedWidths.length; i++)
		{
			definedWidths[i] = definedWidthsInt[i];
		}

		return definedWidths;
	}

	/**
	 * Converts each code in the chart-type resource through ChartType.fromCode, keeping resource
	 * order. An empty resource yields an empty list, not null.
	 */
	public static ArrayList<ChartType> getChartTypes(Context context)
	{
		ArrayList<ChartType> types = new ArrayList<ChartType>();

		int[] typesInt = context.getResources().getIntArray(R.array.chartTypes);

		if(typesInt.length > 0)
		{
			for(int i : typesInt)
			{
				types.add(ChartType.fromCode(i));
			}
		}

		return types;
	}

	/**
	 * Returns attribute ids from R.attr, not string ids, so the caller must resolve them as
	 * attributes. Only these four chart types have one, and every other type gets 0.
	 */
	public static int getChartTypeNameRes(ChartType type)
	{
		switch(type)
		{
			case OHLC:
				return R.attr.ohlc;
			case CANDLE_STICK:
				return R.attr.candleStick;
			case LINE:
				return R.attr.line;
			case MOUNTAIN:
				return R.attr.mountain;
		}

		return 0;
	}

	/**
	 * Returns the first indicator that has parameter values in ChartSettings and whose type is
	 * also among AppSettings' quote codes. Which one counts as first depends on the key set's
	 * iteration order. Returns null when no indicator matches.
	 */
	public static IndicatorType getFirstActiveIndicator()
	{
		Set<IndicatorType> types = ChartSettings.getInstance().getTaValues().keySet();

		for(IndicatorType type : types)
		{
			if(AppSettings.getInstance().getQuoteCodes().contains(type))
			{
				return type;
			}
		}

		return null;
	}

	/**
	 * Formats one indicator reading through NumberFormatter as a string, choosing the data field
	 * by indicator type. NaN is turned into 0 first, so a gap in the data prints as zero.
	 */
	public static String formatIndicatorValue(IndicatorType type, Market market, int depth, double value, MarketType marketType)
	{
		if(Double.isNaN(value))
			value = 0.0d;

		switch(type)
		{
		case MTM:
			// MTM readings are formatted as a percentage field.
			return NumberFormatter.getInstance().formatString(market, marketType, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(value));
		case OBV:
			// OBV and PVT pass the absolute value to the turnover formatter and put the sign back
			// in front themselves. -1500 gives "-" followed by the formatted text of 1500.0.
			boolean neg = value < 0.0d;
			return (neg ? "-" : "") + NumberFormatter.getInstance().formatString(market, marketType, DataField.TURNOVER, String.valueOf(Math.abs(value)));
		case PVT:
			boolean neg2 = value < 0.0d;
			return (neg2 ? "-" : "") + NumberFormatter.getInstance().formatString(market, marketType, DataField.TURNOVER, String.valueOf(Math.abs(value)));
		case VOLUME_PLUS:
			return NumberFormatter.getInstance().formatString(market, marketType, DataField.VOLUME, String.valueOf(value));
		case TURNOVER_PLUS:
			return NumberFormatter.getInstance().formatString(market, marketType, DataField.TURNOVER, String.valueOf(value));
		}

		// Every other type, including all price-scale indicators, is formatted as a stock price,
		// with MarketType.STOCK rather than the marketType argument.
		return NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(value));
	}

	/**
	 * Maps positions 0 to 2 to attribute ids, and any other index to 0.
	 */
	public static int getIndexLabelRes(int index)
	{
		switch(index)
		{
			case 0: return R.attr.firstIndex;
			case 1: return R.attr.secondIndex;
			case 2: return R.attr.thirdIndex;
		}

		return 0;
	}

	/**
	 * The resource holds two values per index, left then right, so the element read is index*2
	 * plus 0 for left or 1 for right. Index 2 with left false reads element 5. An empty resource
	 * returns -1. An index past half the array's length throws ArrayIndexOutOfBoundsException.
	 */
	public static int getPairedValue(Context context, int index, boolean left)
	{
		int[] swatch = context.getResources().getIntArray(R.array.pairedValues);

		if(swatch.length > 0)
		{
			// values are stored in pairs per index: left first, then right
			return swatch[(index * 2) + (left ? 0 : 1)];
		}
		else
		{
			return -1;
		}
	}
}
