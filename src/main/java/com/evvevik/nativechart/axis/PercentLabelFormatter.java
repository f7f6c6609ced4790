/*
 * Supplies axis labels that show how far each axis value lies from a base price, as a percentage
 * with two decimals in a 9 dip span of the configured color. formatValue computes the change,
 * passes it through NumberFormatter with the main series' market and market type, and wraps the
 * result in spans.
 */
package com.evvevik.nativechart.axis;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.nativechart.settings.ChartSettings;
import com.scichart.charting.visuals.annotations.IFormattedValueProvider;
import com.scichart.charting.visuals.axes.AxisInfo;
import com.scichart.core.utility.ComparableUtil;

public class PercentLabelFormatter implements IFormattedValueProvider
{
	/**
	 * Static, so setBasePrice on any instance changes the base for every instance.
	 */
	private static double basePrice;
	
	/**
	 * As an Android color int, -1 is opaque white; it stays in use until setColor is called.
	 */
	private int color = -1;
	
	public void setBasePrice(double basePrice)
	{
		this.basePrice = basePrice;
	}
	
	public CharSequence formatValue(AxisInfo axisInfo)
	{
		try
		{
			// A null axisInfo, or any exception while formatting, gives null instead of a label.
			if (axisInfo != null)
			{
				return buildSpan(percentChange(axisInfo.dataValue), color);
			}
		}
		catch (Exception e)
		{
			return null;
		}
		
		return null;
	}
	
	private CharSequence buildSpan(CharSequence inputText, int color)
	{
		// The percentage string goes through the price formatter, has its grouping commas
		// stripped, is parsed back, and is printed with two decimals. Example: base 20 and value
		// 21 give a change of 5.0, shown as 5.00% when the formatter keeps that value.
		CharSequence formattedText = String.format(
				"%.2f%%", 
				Double.valueOf(NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), marketType(), DataField.PRICE, String.valueOf(inputText)))));
		SpannableString spannable = new SpannableString(formattedText);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);
		spannable.setSpan(sizeSpan, 0, formattedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		spannable.setSpan(colorSpan, 0, formattedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannable;
	}
	
	private String percentChange(Comparable currentPrice)
	{
		try
		{
			// A zero base does not throw in double arithmetic and gives an infinite or NaN string.
			// Only a failing conversion reaches the catch, which returns an empty string.
			return String.valueOf((ComparableUtil.toDouble(currentPrice) - basePrice) / basePrice * 100);
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	private MarketType marketType()
	{
		try
		{
			// INDEX when the symbol check passes; STOCK otherwise or on any exception.
			if (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries()))
			{
				return MarketType.INDEX;
			}
			
			return MarketType.STOCK;
		}
		catch (Exception e)
		{
			return MarketType.STOCK;
		}
	}
	
	public void setColor(int colorInd)
	{
		this.color = colorInd;
	}
}
