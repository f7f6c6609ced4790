/*
 * Order actions numbered 0 to 2 for new, modify and cancel, plus UNKNOWN at -1.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum OrderAction {
    NEW(0),
    MODIFY(1),
    CANCEL(2),
    UNKNOWN(-1);

    private final int actionCode;

    OrderAction(int actionCode) {
        this.actionCode = actionCode;
    }
}
