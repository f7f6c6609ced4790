/*
 * Supplies axis labels that show each axis value as a price. The value is formatted by
 * NumberFormatter for the main series' market and market type, then wrapped in 9 dip spans of the
 * configured color.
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

public class PlainLabelFormatter implements IFormattedValueProvider
{
	/**
	 * As an Android color int, -1 is opaque white until setColor is called.
	 */
	private int color = -1;
	
	public CharSequence formatValue(AxisInfo axisInfo)
	{
		// A null axisInfo gives null. Unlike PercentLabelFormatter, this class does not catch
		// exceptions from formatting.
		if (axisInfo != null)
		{
			return buildSpan(axisInfo.dataValue.toString(), color);
		}
		
		return null;
	}
	
	private CharSequence buildSpan(CharSequence inputText, int color)
	{
		CharSequence formattedText = NumberFormatter.getInstance().formatString(ChartSettings.getInstance().getMainSeries(), marketType(), DataField.PRICE, String.valueOf(inputText));
		SpannableString spannable = new SpannableString(formattedText);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);
		// Both spans cover the whole formatted text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
		// growing over text inserted at their edges.
		spannable.setSpan(sizeSpan, 0, formattedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		spannable.setSpan(colorSpan, 0, formattedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannable;
	}
	
	private MarketType marketType()
	{
		try
		{
			// Any exception in the symbol check falls back to STOCK.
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
