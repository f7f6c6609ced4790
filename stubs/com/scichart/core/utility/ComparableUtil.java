// Stand-in for SciChart's (commercial, not served) com.scichart.core.utility.ComparableUtil:
// conversions between the Comparable values that axes and ranges carry.
package com.scichart.core.utility;

import java.util.Date;

public final class ComparableUtil {

    private ComparableUtil() {
    }

    /** Numbers give their double value, dates their time in ms; null gives NaN. */
    public static double toDouble(Comparable value) {
        if (value == null) {
            return Double.NaN;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        throw new IllegalArgumentException("not a number: " + value.getClass().getName());
    }

    /** Dates are returned as they are; numbers are taken as a time in ms. */
    public static Date toDate(Comparable value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        return new Date((long) toDouble(value));
    }
}
