/*
 * Maps order price types to their codes. The two futures types use two-letter codes ("AO", "PL")
 * and the rest use one letter.
 */
package com.evvevik.trading.codes;

public enum PriceType {
    AT_AUCTION("I"),
    AT_AUCTION_MARKET("A"),
    PRICE_LIMIT("L"),
    ENHANCED_PRICE_LIMIT("E"),
    SPECIAL_LIMIT("S"),
    FUTURES_AUCTION("AO"),
    FUTURES_PRICE_LIMIT("PL");
    
    private final String code;

    private PriceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Exact, case-sensitive match. With no UNKNOWN constant, null and unmatched codes return null.
     */
    public static PriceType fromCode(String code) {
        for (PriceType pt : values()) {
            if (pt.code.equals(code)) {
                return pt;
            }
        }
        return null;
    }
}
