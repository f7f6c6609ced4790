/*
 * Maps product types to their codes: "FUT", "OPT" and "EQTY".
 */
package com.evvevik.trading.codes;

public enum ProductType {
    FUTURE("FUT"),
    OPTION("OPT"),
    EQUITY("EQTY"),
    UNKNOWN("");
    
    private final String code;

    private ProductType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-sensitive. Null and unmatched codes return UNKNOWN, the constant whose code is "".
     */
    public static ProductType fromCode(String code) {
        for (ProductType value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
