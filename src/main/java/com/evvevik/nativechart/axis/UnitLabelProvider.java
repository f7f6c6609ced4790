/*
 * Extends SciChart's numeric label provider in two ways: axis labels for some indicators are
 * formatted as volume or turnover, and crowded inner tick labels are blanked. configure picks the
 * unit from the indicator type. Until configure is called, or for other indicators, a label is the
 * value's plain toString.
 */
package com.evvevik.nativechart.axis;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.scichart.charting.numerics.labelProviders.NumericLabelProvider;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.utility.ComparableUtil;

import java.util.List;

public class UnitLabelProvider extends NumericLabelProvider
{
	private MarketType marketType;
	private DataField unit;
	
	public UnitLabelProvider()
	{
		super();
		
		marketType = null;
		unit = null;
	}
	
	@Override
	public void update()
	{
		super.update();
		
		// An empty tick list makes the get calls below throw. Labels and ticks are matched by
		// index.
		DoubleValues majorTicks = axis.getTickProvider().getTicks().getMajorTicks();
		List<CharSequence> formattedTickLabels = getFormattedTickLabels();
		   
		// This is the span between the first and last major tick values, which the gap test
		// measures against.
		double tickRangeInPixels = majorTicks.get(majorTicks.size() - 1) - majorTicks.get(0);
		   
		// blank out inner labels that sit too close to a neighbouring tick
		for (int i = 0; i < formattedTickLabels.size(); i++)
		{
			// The first and last labels are always kept.
			if ((i != 0) && (i != formattedTickLabels.size() -1))
			{
				// Example: ticks 0, 10, 12 and 100 give a span of 100. Ticks 10 and 12 are 2
				// apart, which is 0.02 of the span and below the 0.13 limit, so both inner labels
				// are blanked.
				if (isTooClose(majorTicks.get(i), majorTicks.get(i - 1), majorTicks.get(i + 1), tickRangeInPixels))
				{
					formattedTickLabels.set(i, "");
				}
			}
		}
	}
	
	@Override
	public CharSequence formatLabel(Comparable dataValue)
	{
		// The sign is split off and only the absolute value is formatted, then '-' is put back in
		// front, so the formatter only receives non-negative numbers.
		if (unit != null)
		{
			double unformatted = ComparableUtil.toDouble(dataValue);
			boolean negative = (unformatted < 0);
		    
		    return (negative ? "-" : "") + String.valueOf(NumberFormatter.getInstance().formatUsingDefault(marketType, unit, String.valueOf(Math.abs(unformatted))));
		}
		
		return dataValue.toString();
	}
	
	@Override
    public CharSequence formatCursorLabel(Comparable dataValue)
	{
		if (unit != null)
		{
			double unformatted = ComparableUtil.toDouble(dataValue);
			boolean negative = (unformatted < 0);
		    
		    return (negative ? "-" : "") + String.valueOf(NumberFormatter.getInstance().formatUsingDefault(marketType, unit, String.valueOf(Math.abs(unformatted))));
		}
		
		return dataValue.toString();
	}
	
	/**
	 * The indicator type must not be null, since switching on null throws. This also sets the
	 * market type that both format methods use.
	 */
	public void configure(MarketType marketType, IndicatorType indicType)
	{
		this.marketType = marketType;
		
		switch (indicType)
		{
			case VOLUME_PLUS:
				unit = DataField.VOLUME;
				break;
			case OBV:
			case PVT:
			case TURNOVER_PLUS:
				unit = DataField.TURNOVER;
				break;
			default:
				unit = null;
				break;
		}
	}
	
	/**
	 * A tick counts as crowded when either neighbour is closer than 13% of the full tick span.
	 */
	private boolean isTooClose(double currentTick, double previousTick, double nextTick, double rangeInPixels)
	{
		boolean tooClose1 = ((currentTick - previousTick) / rangeInPixels < 0.13D);
	     
		boolean tooClose2 = ((nextTick - currentTick) / rangeInPixels < 0.13D);
	     
		return (tooClose1 || tooClose2);
	}
}
