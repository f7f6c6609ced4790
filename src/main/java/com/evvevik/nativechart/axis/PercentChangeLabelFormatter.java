/*
 * Labels a price axis with the percentage change from a reference price, colored by direction.
 * setReferencePrice picks the market type and stores the reference rounded to the displayed price
 * precision. formatLabel and formatCursorLabel round each data value the same way, compute the
 * change to two decimals and pass it to a coloring method. Axis labels use gray for no change and
 * cursor labels white. The reference and market are static, so all instances share them.
 */
package com.evvevik.nativechart.axis;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.settings.ChartSettings;
import com.scichart.charting.numerics.labelProviders.ILabelFormatter;
import com.scichart.charting.numerics.labelProviders.NumericLabelFormatter;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.core.utility.ComparableUtil;

public class PercentChangeLabelFormatter implements ILabelFormatter {
    private final NumericLabelFormatter numericFormatter = new NumericLabelFormatter();

    /**
     * Stored already rounded and NaN until set; while it is not above zero, both label methods
     * return empty text.
     */
    private static double referencePrice = Double.NaN;

    private final BaseActivity activity;

    private static MarketType market = MarketType.STOCK;

    @Override
    public void update(IAxis axis) {
        updateAxis((NumericAxis) axis);
    }

    public PercentChangeLabelFormatter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setReferencePrice(double _referencePrice) {
        // The market is set first because the formatting call below depends on it.
        if(SymbolValidator.isValidCode(ChartSettings.getInstance().getName(),
                ChartSettings.getInstance().getMainSeries())){
            market = MarketType.INDEX;
        }else{
            market = MarketType.STOCK;
        }
        // Round-trips the value through the price formatter and strips thousands separators, so
        // the stored double equals the displayed price and percentages match what the user sees.
        referencePrice = Double.valueOf(NumberFormatter.getInstance().stripCommas(
                NumberFormatter.getInstance().formatString(Market.HKEX,
                        market, DataField.PRICE, String.valueOf(_referencePrice))));
    }

    public void updateAxis(NumericAxis axis) {
        numericFormatter.update(axis);
    }

    @Override
    public CharSequence formatLabel(Comparable dataValue) {
        if (referencePrice > 0) {
            double dataPrice = Double.valueOf(NumberFormatter.getInstance().
                    stripCommas(NumberFormatter.getInstance().
                            formatString(Market.HKEX, market, DataField.PRICE, dataValue.toString())));
            // Example: a reference of 10.0 and data of 10.5 give (10.5 - 10.0) / 10.0 * 100 = 5,
            // shown as 5.00% and colored priceUp because 10.5 is above 10.0.
            return applyPriceColorOrGray(dataValue, String.format("%.2f%%", (dataPrice - referencePrice) / referencePrice * 100));
        } else {
            return "";
        }
    }

    private CharSequence applyPriceColor(Comparable dataValue, CharSequence label) {
        double doubleValue = ComparableUtil.toDouble(dataValue);
        // String.format rounds tiny negative changes such as -0.001% to -0.00%; rewriting that
        // text lets the check below treat it as no change.
        if (label.equals("-0.00%")) {
            label = "0.00%";
        }

        if (Double.isNaN(referencePrice) || referencePrice <= 0 || label.equals("0.00%")) {
            return spanColor(label, Color.WHITE);
        }

        // Direction uses the raw data value against the rounded reference, while the zero check
        // above uses the rounded label text.
        if (doubleValue < referencePrice) {
            //跌
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceDown));
        }else if (doubleValue > referencePrice) {
            //升
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceUp));
        } else {
            //平
            return spanColor(label, Color.WHITE);
        }
    }

    private CharSequence applyPriceColorOrGray(Comparable dataValue, CharSequence label) {
        double doubleValue = ComparableUtil.toDouble(dataValue);
        if (label.equals("-0.00%")) {
            label = "0.00%";
        }

        if (Double.isNaN(referencePrice) || referencePrice <= 0 || label.equals("0.00%")) {
            return spanColor(label, Color.GRAY);
        }

        if (doubleValue < referencePrice) {
            //跌
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceDown));
        }else if (doubleValue > referencePrice) {
            //升
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceUp));
        } else {
            //平
            return spanColor(label, Color.GRAY);
        }
    }

    /**
     * Wraps the whole label in a single foreground color span without changing its text.
     */
    private static CharSequence spanColor(CharSequence label, int color) {
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public CharSequence formatCursorLabel(Comparable dataValue) {
        // A NaN reference also fails this test, so the cursor shows empty text until a positive
        // reference is set.
        if (referencePrice > 0) {
            double dataPrice = Double.valueOf(NumberFormatter.getInstance().
                    stripCommas(NumberFormatter.getInstance().
                            formatString(Market.HKEX, market, DataField.PRICE, dataValue.toString())));
            return applyPriceColor(dataValue, String.format("%.2f%%", (dataPrice - referencePrice) / referencePrice * 100));
        } else {
            return "";
        }
    }
}
