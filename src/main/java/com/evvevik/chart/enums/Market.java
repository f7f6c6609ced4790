/*
 * Links each market to its short code. fromCode compares codes exactly and case-sensitively, so
 * "hk" yields UNKNOWN rather than HONG_KONG.
 */
package com.evvevik.chart.enums;

public enum Market {

    HONG_KONG("HK"),
    UNITED_STATES("US"),
    SHENSZEN_CONNECT("SZ_SC"),
    SHANHAI_CONNECT("SH_SC"),
    SHENZHEN("SZ"),
    SHANGHAI("SH"),
    UNKNOWN("");

    private final String code;

    Market(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static Market fromCode(String code) {

        for (Market market : values()) {

            if (market.code.equals(code)) {
                return market;
            }
        }
        return UNKNOWN;
    }
}
