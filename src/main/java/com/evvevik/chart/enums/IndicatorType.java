/*
 * Numbers each technical indicator with a string code from "1" to "18". fromCode scans values() in
 * order, returns the first match, and falls back to UNKNOWN for a null or unmatched code.
 */
package com.evvevik.chart.enums;

public enum IndicatorType {

    SMA("1"),
    WMA("2"),
    EMA("3"),
    BOLLINGER("4"),
    SAR("5"),
    RSI("6"),
    MACD("7"),
    MTM("8"),
    ROC("9"),
    FAST_STC("10"),
    SLOW_STC("11"),
    WILLIAM_R("12"),
    OBV("13"),
    PVT("14"),
    ADX("15"),
    VOLUME_PLUS("16"),
    TURNOVER_PLUS("17"),
    VOLATILITY("18"),
    UNKNOWN("");

    private final String code;

    IndicatorType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static IndicatorType fromCode(String code) {

        for (IndicatorType type : values()) {

            if (type.code.equals(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
