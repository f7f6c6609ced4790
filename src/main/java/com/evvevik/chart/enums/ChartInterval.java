/*
 * Maps chart bar intervals to their string codes. fromCode searches values() in order and returns
 * UNKNOWN for any code that matches nothing, including null.
 */
package com.evvevik.chart.enums;

public enum ChartInterval {

    ONE_MIN("1Min"),
    THREE_MIN("3Min"),
    FIVE_MIN("5Min"),
    TEN_MIN("10Min"),
    FIFTEEN_MIN("15Min"),
    THIRTY_MIN("30Min"),
    ONE_HOUR("60Min"),
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    UNKNOWN("");

    private final String code;

    ChartInterval(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ChartInterval fromCode(String code) {

        for (ChartInterval interval : values()) {

            if (interval.code.equals(code)) {
                return interval;
            }
        }
        return UNKNOWN;
    }
}
