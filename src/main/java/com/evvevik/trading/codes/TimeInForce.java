/*
 * Maps order time-in-force rules to their three-letter codes.
 */
package com.evvevik.trading.codes;

public enum TimeInForce {
    DAY_ORDER("DAY"),
    FILL_AND_KILL("FAK"),
    FILL_OR_KILL("FOK"),
    GOOD_TILL_DATE("GTD"),
    GOOD_TILL_CANCEL("GTC"),
    UNKNOWN("");
    
    private final String code;

    private TimeInForce(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-sensitive. Null and unmatched codes return UNKNOWN, the same result as "".
     */
    public static TimeInForce fromCode(String code) {
        for (TimeInForce value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
