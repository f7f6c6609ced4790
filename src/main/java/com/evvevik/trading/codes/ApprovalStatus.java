/*
 * Maps approval states to their codes: "Y", "N", "Rej", and "" for UNKNOWN.
 */
package com.evvevik.trading.codes;

public enum ApprovalStatus {
    APPROVED("Y"),
    PENDING("N"),
    REJECTED("Rej"),
    UNKNOWN("");
    
    private final String code;

    private ApprovalStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-sensitive, so "REJ" does not match REJECTED. Null and unmatched codes return UNKNOWN,
     * never null.
     */
    public static ApprovalStatus fromCode(String code) {
        for (ApprovalStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
