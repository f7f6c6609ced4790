/*
 * Approval states with codes 1 to 3, plus UNKNOWN at 99.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum ApprovalStatus {
    APPROVED(1),
    PENDING(2),
    REJECTED(3),
    UNKNOWN(99);

    private final int code;

    ApprovalStatus(int code) {
        this.code = code;
    }
}
