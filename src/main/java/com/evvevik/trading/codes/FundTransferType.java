/*
 * Maps fund transfer directions to their codes. Note that the code for WITHDRAWAL is "Withdraw".
 */
package com.evvevik.trading.codes;

public enum FundTransferType {
    DEPOSIT("Deposit"),
    WITHDRAWAL("Withdraw"),
    UNKNOWN("");
    
    private final String code;

    private FundTransferType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Needs an exact, case-sensitive match. Anything else, including null and "Withdrawal",
     * returns UNKNOWN.
     */
    public static FundTransferType fromCode(String code) {
        for (FundTransferType value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
