/*
 * Fund transfer directions with codes 1 and 2, plus UNKNOWN at 99.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum FundTransferType {
    DEPOSIT(1),
    WITHDRAWAL(2),
    UNKNOWN(99);

    private final int code;

    FundTransferType(int code) {
        this.code = code;
    }
}
