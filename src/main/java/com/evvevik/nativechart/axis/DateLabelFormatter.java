/*
 * Formats date-axis labels and cursor labels identically, choosing a date pattern from the tick
 * frequency given to setPeriod. Coarser periods show less detail: minute and hourly periods show
 * day, month and time, daily and weekly periods show the full date, and any other period shows
 * year and month.
 */
package com.evvevik.nativechart.axis;

import com.evvevik.chart.period.ChartTickFrequency;
import com.scichart.charting.numerics.labelProviders.ILabelFormatter;
import com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelFormatter;
import com.scichart.charting.visuals.axes.CategoryDateAxis;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.core.utility.ComparableUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateLabelFormatter implements ILabelFormatter {
    private final TradeChartAxisLabelFormatter axisLabelFormatter = new TradeChartAxisLabelFormatter();

    /**
     * Read on every label call, so calling setPeriod changes later labels without rebuilding the
     * formatter.
     */
    private ChartTickFrequency tickFrequency = null;

    /**
     * The one-minute and intraday patterns are the same text, so those periods render labels
     * alike.
     */
    private String oneMinuteFormat = "dd/MM HH:mm";
    private String intradayFormat = "dd/MM HH:mm";
    private String dailyFormat = "yyyy/MM/dd";
    private String monthFormat = "yyyy/MM";

    @Override
    public void update(IAxis axis) {
        // Only a CategoryDateAxis is accepted; any other axis type throws ClassCastException in
        // the cast.
        updateAxis((CategoryDateAxis) axis);
    }

    public void updateAxis(CategoryDateAxis axis) {
        axisLabelFormatter.update(axis);
    }

    @Override
    public CharSequence formatLabel(Comparable dataValue) {
        return formatDate(dataValue);
    }

    @Override
    public CharSequence formatCursorLabel(Comparable dataValue) {
        return formatDate(dataValue);
    }


    /**
     * A null tickFrequency uses the one-minute pattern. Any frequency not listed below falls to the
     * year/month pattern.
     */
    private String formatDate(Comparable dataValue) {
        Date date = ComparableUtil.toDate(dataValue);

        String format = "";
        if (tickFrequency != null) {
            switch (tickFrequency) {
                case ONE_MINUTE:
                    format = oneMinuteFormat;
                    break;

                case THREE_MINUTES:
                case FIVE_MINUTES:
                case TEN_MINUTES:
                case FIFTEEN_MINUTES:
                case THIRTY_MINUTES:
                case ONE_HOUR:
                    format = intradayFormat;
                    break;

                case DAILY:
                case WEEKLY:
                    format = dailyFormat;
                    break;

                default:
                    format = monthFormat;
                    break;
            }
        } else {
            format = oneMinuteFormat;
        }

        // A new SimpleDateFormat per call keeps no formatter state between labels, at the cost of
        // one allocation per label; it uses the default locale and time zone.
        DateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public void setPeriod(ChartTickFrequency tickFrequency) {
        this.tickFrequency = tickFrequency;
    }
}
