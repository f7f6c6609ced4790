/*
 * Time-in-force rules with codes 0 to 4; DAY takes 0, while most other enums here start at 1.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum TimeInForce {
    DAY(0),
    GOOD_TILL_DATE(1),
    GOOD_TILL_CANCEL(2),
    FILL_OR_KILL(3),
    FILL_AND_KILL(4);

    private final int code;

    TimeInForce(int code) {
        this.code = code;
    }
}
