/*
 * Maps contract kinds to their codes, with single letters for futures, spreads and options.
 */
package com.evvevik.trading.codes;

public enum ContractType {
    FUTURE("F"),
    SPREAD("S"),
    CALL("C"),
    PUT("P"),
    UNDERLYING("UNDERLYING"),
    UNKNOWN("");
    
    private final String code;

    private ContractType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-sensitive. Null and unmatched codes return UNKNOWN, the same constant that "" maps to.
     */
    public static ContractType fromCode(String code) {
        for (ContractType value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
