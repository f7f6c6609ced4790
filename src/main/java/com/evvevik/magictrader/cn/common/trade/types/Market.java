/*
 * Markets with codes 0 to 14, where ALL is 0 and OTHERS is 99.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum Market {

    ALL(0),
    HKEX(1),
    SH_A(2),
    SH_B(3),
    SZ_A(4),
    SZ_B(5),
    FX(6),
    SGX(7),
    TW(8),
    US(9),
    AUS(10),
    UK(11),
    JPN(12),
    SH_SC(13),
    SZ_SC(14),
    OTHERS(99);

    private final int code;

    Market(int code) {
        this.code = code;
    }

    /**
     * Returns null for codes with no constant, such as 15 through 98, so callers must check the
     * result before using it.
     */
    public static Market fromCode(int code) {
        for (Market value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
