/*
 * Account kinds, each with a fixed numeric code, and UNKNOWN at 99.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum AccountType {
    CASH(1),
    MARGIN(2),
    UNKNOWN(99);

    private final int code;

    AccountType(int code) {
        this.code = code;
    }
}
