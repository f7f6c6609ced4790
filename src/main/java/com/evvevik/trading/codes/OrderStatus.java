/*
 * Maps each stage of an order's life to its status code, from a new order through fills to
 * cancellation.
 */
package com.evvevik.trading.codes;

public enum OrderStatus {
    PENDING_NEW_ORDER("NEW"),
    WAITING_FOR_APPROVAL("WA"),
    SENDING_TO_EXCHANGE("PRO"),
    QUEUED("Q"),
    REJECTED("REJ"),
    PARTIALLY_FILLED("PEX"),
    FULLY_FILLED("FEX"),
    CANCELLED("CAN"),
    UNKNOWN("");
    
    private final String code;

    private OrderStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-sensitive linear search. Null and unmatched codes return UNKNOWN, so a caller cannot
     * tell an unknown code from an empty one.
     */
    public static OrderStatus fromCode(String code) {
        for (OrderStatus value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
