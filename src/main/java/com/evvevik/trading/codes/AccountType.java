/*
 * Maps account types to the one-letter codes used in data. getCode gives the code and fromCode
 * turns it back into a constant.
 */
package com.evvevik.trading.codes;

public enum AccountType {
    CASH("C"),
    MARGIN("M"),
    HOUSE("H"),
    STAFF("T"),
    UNKNOWN("");
    
    private final String code;

    private AccountType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Exact, case-sensitive match. Any code that matches nothing, including null, returns null
     * rather than UNKNOWN; only "" gives UNKNOWN.
     */
    public static AccountType fromCode(String code) {
        for (AccountType at : values()) {
            if (at.code.equals(code)) {
                return at;
            }
        }
        return null;
    }
}
