/*
 * Colors price-axis labels by comparing each value with a reference price: lower values get the
 * theme's price-down color, higher ones the price-up color, and equal or unusable cases a neutral
 * color. Axis labels go through applyPriceColorOrGray, which uses gray as neutral, and cursor
 * labels through applyPriceColor, which uses white. Both first compare the values as formatted
 * prices, then as raw doubles, and both end in spanColor. The reference price and market type are
 * static, so setReferencePrice and setEnabled affect every instance at once.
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

public class ColoredPriceLabelFormatter implements ILabelFormatter {
    private final NumericLabelFormatter numericFormatter = new NumericLabelFormatter();

    /**
     * Shared by all instances and NaN until setReferencePrice runs; a NaN reference, or one at or
     * below zero, makes every label neutral.
     */
    private static double referencePrice = Double.NaN;
    /**
     * Market type passed to every price formatting call; setReferencePrice chooses it.
     */
    private static MarketType market = MarketType.STOCK;

    public static boolean enabled = true;

    private BaseActivity activity = null;

    @Override
    public void update(IAxis axis) {
        // The cast means this formatter works only on a NumericAxis; any other axis type throws
        // ClassCastException.
        updateAxis((NumericAxis) axis);
    }

    public ColoredPriceLabelFormatter(BaseActivity activity) {
        this.activity = activity;
    }

    public void updateAxis(NumericAxis axis) {
        numericFormatter.update(axis);
    }

    @Override
    public CharSequence formatLabel(Comparable dataValue) {
        return applyPriceColorOrGray(dataValue, dataValue.toString());
    }

    private CharSequence applyPriceColor(Comparable dataValue, CharSequence label) {
        double doubleValue = ComparableUtil.toDouble(dataValue);
        if (Double.isNaN(referencePrice) || referencePrice <= 0 || !enabled) {
            return spanColor(label, Color.WHITE);
        }
        // Values that format to the same price text count as unchanged even if the doubles differ,
        // so rounding noise does not color a label up or down.
        if (NumberFormatter.getInstance().
                formatString(Market.HKEX, market, DataField.PRICE, String.valueOf(dataValue.toString()))
                .equals(NumberFormatter.getInstance().
                        formatString(Market.HKEX, market, DataField.PRICE, String.valueOf(referencePrice)))) {
            //平
            return spanColor(label, Color.WHITE);
        }else if (doubleValue < referencePrice) {
            //跌
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceDown));
        } else if (doubleValue > referencePrice) {
            //升
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceUp));
        }else{
            // Reached when the formatted texts differ but neither comparison holds, as with a NaN
            // data value, which compares false both ways.
            return spanColor(label, Color.WHITE);
        }
    }

    private CharSequence applyPriceColorOrGray(Comparable dataValue, CharSequence label) {
        double doubleValue = ComparableUtil.toDouble(dataValue);
        // Unlike the cursor path, this also goes gray when the data value itself converts to NaN.
        if (Double.isNaN(referencePrice) || referencePrice <= 0 || !enabled || Double.isNaN(doubleValue)) {
            return spanColor(label, Color.GRAY);
        }

        // Example: with a reference of 10.0, a value of 9.5 formats to different text and is
        // lower, so it gets the priceDown color.
        if (NumberFormatter.getInstance().
                formatString(Market.HKEX, market, DataField.PRICE, String.valueOf(dataValue.toString()))
                .equals(NumberFormatter.getInstance().
                        formatString(Market.HKEX, market, DataField.PRICE, String.valueOf(referencePrice)))) {
            //平
            return spanColor(label, Color.GRAY);
        }else if (doubleValue < referencePrice) {
            //跌
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceDown));
        } else if (doubleValue > referencePrice) {
            //升
            return spanColor(label, ViewStyler.getColor(activity, R.attr.priceUp));
        }else{
            return spanColor(label, Color.GRAY);
        }
    }

    private static CharSequence spanColor(CharSequence label, int color) {
        CharSequence content;

        // A NaN value shows as an empty label; any other text is rewritten in the market's price
        // format before coloring, so the shown text matches the form used in the equality checks.
        if (label.equals("NaN")) {
            label = "";
        } else {
            content = NumberFormatter.getInstance().formatString(Market.HKEX, market, DataField.PRICE, String.valueOf(label));
            label = content;
        }

        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public CharSequence formatCursorLabel(Comparable dataValue) {
        return applyPriceColor(dataValue, dataValue.toString());
    }

    public void setReferencePrice(double _referencePrice) {
        referencePrice = _referencePrice;
        // The market type is recomputed on every reference update: INDEX when the chart's name and
        // main series pass SymbolValidator.isValidCode, otherwise STOCK.
        if(SymbolValidator.isValidCode(ChartSettings.getInstance().getName(),
                ChartSettings.getInstance().getMainSeries())){
                market = MarketType.INDEX;
        }else{
                market = MarketType.STOCK;
        }
    }
    /**
     * Static, so disabling turns the labels of every instance neutral.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
