/*
 * Gives month and day period units their one-letter codes, with no reverse lookup.
 */
package com.evvevik.chart.enums;

public enum PeriodUnit {

    MONTH("m"),
    DAY("d"),
    UNKNOWN("");

    private final String code;

    PeriodUnit(String code) {
        this.code = code;
    }

    public String getCode() { return code; }
}
