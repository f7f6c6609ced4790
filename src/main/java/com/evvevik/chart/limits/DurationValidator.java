/*
 * Checks that a requested chart span, given as a count of period units, fits the range allowed for
 * a chart interval. A static table built once at class load maps each interval to the units it
 * accepts and to an inclusive minimum and maximum count. validate looks up the interval, then the
 * unit, then compares the count. It throws IllegalArgumentException at the first step that fails
 * and returns silently otherwise.
 */
package com.evvevik.chart.limits;

import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.PeriodUnit;

import java.util.HashMap;

public class DurationValidator {

    /**
     * Intervals set up together in one block share a single inner map instance, so a change to
     * that group's entry would apply to every interval in the group.
     */
    private static final HashMap<ChartInterval, HashMap<PeriodUnit, int[]>> limits;

    static {
        limits = new HashMap<ChartInterval, HashMap<PeriodUnit, int[]>>();

        HashMap<PeriodUnit, int[]> smallInterval = new HashMap<PeriodUnit, int[]>();
        smallInterval.put(PeriodUnit.DAY, new int[]{1, 10});
        limits.put(ChartInterval.ONE_MIN, smallInterval);
        limits.put(ChartInterval.THREE_MIN, smallInterval);

        HashMap<PeriodUnit, int[]> midInterval = new HashMap<PeriodUnit, int[]>();
        midInterval.put(PeriodUnit.DAY, new int[]{1, 20});
        limits.put(ChartInterval.FIVE_MIN, midInterval);
        limits.put(ChartInterval.TEN_MIN, midInterval);
        limits.put(ChartInterval.FIFTEEN_MIN, midInterval);

        HashMap<PeriodUnit, int[]> hourInterval = new HashMap<PeriodUnit, int[]>();
        hourInterval.put(PeriodUnit.DAY, new int[]{10, 240});
        limits.put(ChartInterval.THIRTY_MIN, hourInterval);
        limits.put(ChartInterval.ONE_HOUR, hourInterval);

        HashMap<PeriodUnit, int[]> day = new HashMap<PeriodUnit, int[]>();
        // Daily and longer intervals accept only MONTH, so a DAILY chart requested in DAY units
        // fails with the unit error rather than the value error.
        day.put(PeriodUnit.MONTH, new int[]{1, 96});
        limits.put(ChartInterval.DAILY, day);

        HashMap<PeriodUnit, int[]> week = new HashMap<PeriodUnit, int[]>();
        week.put(PeriodUnit.MONTH, new int[]{6, 96});
        limits.put(ChartInterval.WEEKLY, week);

        HashMap<PeriodUnit, int[]> month = new HashMap<PeriodUnit, int[]>();
        month.put(PeriodUnit.MONTH, new int[]{36, 180});
        limits.put(ChartInterval.MONTHLY, month);
    }

    /**
     * Both bounds are inclusive: for FIVE_MIN with DAY, counts 1 and 20 pass while 0 or 21 throw
     * the value error. A null or unlisted interval throws the type error, because containsKey is
     * false for it.
     */
    public static void validate(ChartInterval chartType, int count, PeriodUnit units) throws IllegalArgumentException {
        if (!limits.containsKey(chartType)) {
            throw new IllegalArgumentException("Invalid Chart Type");
        }
        HashMap<PeriodUnit, int[]> duration = limits.get(chartType);
        if (!duration.containsKey(units)) {
            throw new IllegalArgumentException("Invalid Chart Duration Unit");
        }
        // limit[0] is the minimum, limit[1] the maximum count
        int[] limit = duration.get(units);
        if (count > limit[1] || count < limit[0]) {
            throw new IllegalArgumentException("Invalid Chart Duration Value");
        }
    }

}
