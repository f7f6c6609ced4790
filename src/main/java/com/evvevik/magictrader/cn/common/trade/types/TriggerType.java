/*
 * Order trigger modes with codes 1 to 3, starting with SEND_NOW.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum TriggerType {
    SEND_NOW(1),
    UPPER_TRIGGER(2),
    DOWN_TRIGGER(3);

    private final int code;

    TriggerType(int code) {
        this.code = code;
    }
}
