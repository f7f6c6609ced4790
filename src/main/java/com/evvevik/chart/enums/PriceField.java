/*
 * Maps each price or volume field to a one-letter code, and fromCode turns a code back into its
 * constant or into UNKNOWN.
 */
package com.evvevik.chart.enums;

public enum PriceField {

    OPEN("O"),
    HIGH("H"),
    LOW("L"),
    CLOSE("C"),
    VOLUME("V"),
    TURNOVER("T"),
    UNKNOWN("");

    private final String code;

    PriceField(String code) {
        this.code = code;
    }

    public String getCode() { return code; }

    public static PriceField fromCode(String code) {

        for (PriceField field : values()) {

            if (field.code.equals(code)) {
                return field;
            }
        }
        return UNKNOWN;
    }
}
