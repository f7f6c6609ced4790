/*
 * Order types with codes 1 to 13, which fromCode maps back from their numeric form.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum OrderType {

    LIMIT_ORDER(1),
    PRICE_LIMIT_ORDER(2),
    ENHANCED_LIMIT_ORDER(3),
    SPECIAL_LIMIT_ORDER(4),
    AUCTION_ORDER(5),
    AUCTION_LIMIT_ORDER(6),
    STOP_LIMIT_ORDER(7),
    MANUAL_INACTIVE_ORDER(8),
    GOOD_TILL_CANCEL_ORDER(9),
    GOOD_TILL_DATE_ORDER(10),
    MARKET_ORDER(11),
    FILL_AND_KILL_ORDER(12),
    FILL_OR_KILL_ORDER(13);

    private final int code;

    OrderType(int code) {
        this.code = code;
    }

    /**
     * Returns null for any code outside 1 to 13, so callers must handle a missing order type.
     */
    public static OrderType fromCode(int code) {
        for (OrderType value : values()) {
            if (value.code == code) {
                return value;
            }
        }

        return null;
    }
}
