/*
 * Maps where an order is queued to its code. The empty code means queued inside the exchange, and
 * there is no getCode.
 */
package com.evvevik.trading.codes;

public enum QueueLocation {
    QUEUED_INSIDE_EXCHANGE(""),
    QUEUED_INSIDE_B("B"),
    QUEUED_INSIDE_NWS("NWS");
    
    private final String code;

    private QueueLocation(String code) {
        this.code = code;
    }

    /**
     * "" gives QUEUED_INSIDE_EXCHANGE. Null and unmatched codes return null.
     */
    public static QueueLocation fromCode(String code) {
        for (QueueLocation value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
