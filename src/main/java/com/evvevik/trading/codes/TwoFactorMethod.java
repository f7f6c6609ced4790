/*
 * Maps second-factor login methods to their one-letter codes.
 */
package com.evvevik.trading.codes;

public enum TwoFactorMethod {
    NONE("N"),
    ACTIVATE_SECOND_PWD("A"),
    SECOND_PWD("P"),
    EMAIL("E"),
    SMS("S"),
    SOFTWARE_TOKEN("T"),
    UNKNOWN("");
    
    private final String code;

    private TwoFactorMethod(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * An empty code gives UNKNOWN, but null and any unmatched code return null, not UNKNOWN.
     */
    public static TwoFactorMethod fromCode(String code) {
        for (TwoFactorMethod twoFactorMethod : values()) {
            if (twoFactorMethod.code.equals(code)) {
                return twoFactorMethod;
            }
        }
        return null;
    }
}
