/*
 * Error codes 100 to 105 and 999, with UNKNOWN at -1, plus a separate set of error categories.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum ErrorCode {
    GENRAL(100),
    LOGIN_ERROR(101),
    TRADE(102),
    CHANGE_PASSWROD(103),
    SSM_ERROR(104),
    ITS_ERROR(105),

    DEFAULT_ERROR(999),

    UNKNOWN(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Any unmatched code, for example 106, gives UNKNOWN, so this lookup never returns null.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }

        return UNKNOWN;
    }

    /**
     * The categories carry no codes and are not linked to any ErrorCode constant.
     */
    public enum ErrorCategory {
        DEFAULT,
        SSL,
        TIMEOUT,
        PUSH_ERROR,
        USER_SUSPEND,
        HTTP,
        UNKNOWN,
    }
}
