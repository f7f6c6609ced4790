/*
 * Maps markets to their codes. The hyphenated codes ("SH-A") and the plain ones ("SHA") are
 * separate constants, and there is no reverse lookup.
 */
package com.evvevik.trading.codes;

public enum Market {
    HKEX("HKEX"),
    SH_A("SH-A"),
    SZ_A("SZ-A"),
    SHA("SHA"),
    SZA("SZA"),
    PRE_IPO("PRE-IPO"),
    AUS("AUS"),
    FX("FX"),
    JPN("JPN"),
    SGX("SGX"),
    SH_B("SH-B"),
    SZ_B("SZ-B"),
    TW("TW"),
    US("US");
    
    private final String code;

    private Market(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
